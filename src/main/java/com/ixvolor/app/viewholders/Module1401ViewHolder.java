/*
 * Holder for module type 1401 that only applies outer margins: binding reads the module style and
 * never looks at the module content.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.Utils;

public class Module1401ViewHolder extends MultiTypeViewHolder<Module1401ViewHolder, ModulesBean> {
    private RecyclerView recyclerView;

    /**
     * Finds the inner list and gives it a vertical LinearLayoutManager.
     */
    public Module1401ViewHolder(View itemView) {
        super(itemView);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
    }

    @Override
    public void onBindViewHolder(Module1401ViewHolder holder, int position, ModulesBean data) {
        // Unlike the other module holders, there is no content type check here, so every
        // ModulesBean bound gets margins: 0 on top, left, right and bottom from the style in dp,
        // or only a 10 dp bottom margin when there is no style.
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
    }

    @Override
    public int getLayoutId() {
        // Returns 0 instead of an R.layout id, unlike the other module holders.
        return 0;
    }

    @Override
    public int getLayoutType() {
        return 1401;
    }
}
