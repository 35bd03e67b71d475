/*
 * Binds a featured module: a header label, an optional title, subtitle and description, and a
 * vertical list of items from a Module1201ContentBean. Each bind applies the module margins, then
 * builds a new Module1201ListAdapter for the items and attaches it, so no list state carries over
 * between binds. Binding does nothing when the content is any other bean type.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.Module1201ListAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.Module1201ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.FullLinearLayoutManager;

public class Module1201ViewHolder extends MultiTypeViewHolder<Module1201ViewHolder, ModulesBean> {

    private TextView tvModuleName, tvTitle, tvSubTitle, tvContent;
    private RecyclerView rvBrands;

    /**
     * Finds the header, text and list views once; the list uses FullLinearLayoutManager with
     * nested scrolling turned off, so it does not take part in nested scrolling with the outer
     * list.
     */
    public Module1201ViewHolder(View itemView) {
        super(itemView);
        tvModuleName = (TextView) itemView.findViewById(R.id.tv_module_name);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        rvBrands = (RecyclerView) itemView.findViewById(R.id.rv_brands);
        rvBrands.setLayoutManager(new FullLinearLayoutManager(itemView.getContext()));

        rvBrands.setNestedScrollingEnabled(false);
    }

    @Override
    public void onBindViewHolder(Module1201ViewHolder holder, int position, ModulesBean data) {
        if (data.getModuleContent() instanceof Module1201ContentBean) {
            // Reuses existing layout params when present. The top margin is always 0; left, right
            // and bottom come from the module style in dp, and without a style only a 10 dp bottom
            // margin is set.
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

            // A null or empty module name falls back to a fixed default label.
            if (StringUtil.isNullOrEmpty(data.getModuleName())) {
                tvModuleName.setText("精选推荐");
            } else {
                tvModuleName.setText(data.getModuleName());
            }
            Module1201ContentBean moduleContent = (Module1201ContentBean) data.getModuleContent();
            // A new adapter is created on every bind, replacing whatever list the recycled holder
            // showed before.
            Module1201ListAdapter adapter = new Module1201ListAdapter(moduleContent.getItems());
            rvBrands.setAdapter(adapter);
            // The title, subtitle and description are each hidden when empty, so a module with
            // only items shows just the header and the list.
            if (TextUtils.isEmpty(moduleContent.getTitle())) {
                holder.tvTitle.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle.setText("" + moduleContent.getTitle());
            }
            if (TextUtils.isEmpty(moduleContent.getSubtitle())) {
                holder.tvSubTitle.setVisibility(View.GONE);
            } else {
                holder.tvSubTitle.setVisibility(View.VISIBLE);
                holder.tvSubTitle.setText("" + moduleContent.getSubtitle());
            }
            if (TextUtils.isEmpty(moduleContent.getDescription())) {
                holder.tvContent.setVisibility(View.GONE);
            } else {
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.tvContent.setText("" + moduleContent.getDescription());
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_1201;
    }

    @Override
    public int getLayoutType() {
        return 1201;
    }
}
