/*
 * Base for description rows. Binding sets the item view's bottom margin from the module's
 * paddingBottom, and the content holder calls this before filling its own views.
 */
package com.ixvolor.app.product_details.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.Utils;

public abstract class ProductDesBaseViewHolder<VH extends ProductDesBaseViewHolder,DATA extends ModulesBean> extends MultiTypeViewHolder<VH,DATA> {

    public ProductDesBaseViewHolder(View itemView) {
        super(itemView);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (layoutParams == null){
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, DATA data) {
        // The item view must already carry RecyclerView.LayoutParams when bound. The value from
        // getPaddingBottom passes through Utils.dip2px to become the bottom margin, and the other
        // three margins are set to 0.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setMargins(0,0,0,Utils.dip2px(holder.itemView.getContext(),data.getPaddingBottom()));
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

}
