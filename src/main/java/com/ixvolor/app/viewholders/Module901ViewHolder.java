/*
 * Binds a type-901 module: a title and a horizontal list of columns drawn by ColumnsAdapter. The
 * constructor sets up the list's layout manager and divider once per holder. onBindViewHolder sets
 * the margins and the title, then attaches a new adapter filled with the module's columns.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ColumnsAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.Module901ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.DiscoveryItemDecoration;

public class Module901ViewHolder extends MultiTypeViewHolder<Module901ViewHolder,ModulesBean>{
    private TextView tvTitle;
    private RecyclerView rvColumns;

    private LinearLayoutManagerWrapper layoutManager;
    private ColumnsAdapter adapter;

    public Module901ViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView)itemView.findViewById(R.id.tv_title);
        rvColumns = (RecyclerView)itemView.findViewById(R.id.rv_columns);
        layoutManager = new LinearLayoutManagerWrapper(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        rvColumns.setLayoutManager(layoutManager);
        // Added in the constructor, because each addItemDecoration call adds one more decoration
        // to the list.
        rvColumns.addItemDecoration(new DiscoveryItemDecoration(itemView.getContext(),LinearLayoutManager.HORIZONTAL,R.drawable.divider_27dp));
    }

    @Override
    public void onBindViewHolder(Module901ViewHolder holder, int position, ModulesBean data) {
        Module901ContentBean bean = (Module901ContentBean)data.getModuleContent();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if(null == layoutParams) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        // Style margins are converted from dp to pixels; without a style the item has no margins
        // at all.
        if(data.getModuleStyle() != null){
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginLeft()),
                    0, Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginBottom()));
        } else  {
            layoutParams.setMargins(0,0,0,0);
        }
        holder.itemView.setLayoutParams(layoutParams);

        // A null or empty name falls back to a fixed default title.
        if(StringUtil.isNullOrEmpty(bean.getName())){
            holder.tvTitle.setText("栏目");
        } else  {
            holder.tvTitle.setText(bean.getName());
        }
        // A new adapter is created and attached on each bind, so columns from a previously bound
        // module are not kept; its data is set from the bean when the adapter reports none.
        holder.adapter = new ColumnsAdapter(itemView.getContext());
        holder.rvColumns.setAdapter(holder.adapter);

        if(holder.adapter.getData() == null) {
            holder.adapter.setData(bean.getColumns());
            holder.adapter.notifyDataSetChanged();
        }


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_901;
    }

    @Override
    public int getLayoutType() {
        return 901;
    }
}
