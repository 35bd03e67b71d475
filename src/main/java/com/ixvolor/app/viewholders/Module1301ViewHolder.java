/*
 * Binds a module that shows a header label and a horizontally scrolling row of items from a
 * Module1301ContentBean. The constructor sets up the row once, with a horizontal
 * LinearLayoutManagerWrapper and a divider decoration between items. Each bind applies the module
 * margins, sets the header and attaches a new Module1301ListAdapter, which also gets the content's
 * type through setRouteType.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.Module1301ListAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.Module1301ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;

public class Module1301ViewHolder extends MultiTypeViewHolder<Module1301ViewHolder, ModulesBean> {
    private TextView tvModuleName;
    private RecyclerView rvBrands;

    public Module1301ViewHolder(View itemView) {
        super(itemView);

        tvModuleName = (TextView) itemView.findViewById(R.id.tv_module_name);
        rvBrands = (RecyclerView) itemView.findViewById(R.id.rv_brands);
        rvBrands.setLayoutManager(new LinearLayoutManagerWrapper(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        // The decoration is added once here, because adding it on each bind would stack extra
        // dividers on a recycled row.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(itemView.getContext(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(itemView.getResources().getDrawable(R.drawable.divider_20dp_white));
        rvBrands.addItemDecoration(dividerItemDecoration);
    }


    @Override
    public void onBindViewHolder(Module1301ViewHolder holder, int position, ModulesBean data) {
        if (data.getModuleContent() instanceof Module1301ContentBean) {

            // The top margin is always 0; left, right and bottom come from the style in dp, and
            // otherwise only a 10 dp bottom margin is set.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }

            if (data.getModuleStyle() != null) {
                params.setMargins(Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                        0,
                        Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                        Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
            } else {
                params.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10.f));
            }

            holder.itemView.setLayoutParams(params);
            Module1301ContentBean moduleContent = (Module1301ContentBean) data.getModuleContent();
            // An empty module name falls back to a fixed default label.
            if (TextUtils.isEmpty(data.getModuleName())) {
                holder.tvModuleName.setText("最热品牌");
            } else {
                holder.tvModuleName.setText(data.getModuleName());
            }

            // setRouteType returns the adapter, which is what setAdapter receives; each bind
            // replaces the old adapter with a new one.
            rvBrands.setAdapter(new Module1301ListAdapter(moduleContent.getItems()).setRouteType(moduleContent.getType()));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_1301;
    }

    @Override
    public int getLayoutType() {
        return 1301;
    }
}
