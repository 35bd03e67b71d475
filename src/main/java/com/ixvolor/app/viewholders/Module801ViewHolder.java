/*
 * Binds a type-801 module as a turning banner of today's products, each page drawn by a
 * TodayProductViewHolder. onBindViewHolder sets the margins, gives the content a default name when
 * it has none, passes the product list to the banner and sets its indicator, looping and turning.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.Module801ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.Utils;

public class Module801ViewHolder extends MultiTypeViewHolder<Module801ViewHolder,ModulesBean> {
    ConvenientBanner cbTodayProduct;
    public Module801ViewHolder(View itemView) {
        super(itemView);
        cbTodayProduct = (ConvenientBanner)itemView.findViewById(R.id.cb_today_product);
        // Turning is stopped when the holder is created; onBindViewHolder starts it.
        cbTodayProduct.stopTurning();
    }

    @Override
    public void onBindViewHolder(Module801ViewHolder holder, int position, ModulesBean data) {
        final Module801ContentBean module801ContentBean = (Module801ContentBean)data.getModuleContent();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        if(null == layoutParams) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        if(data.getModuleStyle() != null){
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginLeft()),
                    0, Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginBottom()));
        } else  {
            // Without a module style only a 10 dp bottom gap is set.
            layoutParams.setMargins(0,0,0, Utils.dip2px(holder.itemView.getContext(),10));
        }
        holder.itemView.setLayoutParams(layoutParams);
        // A missing name is replaced with a fixed default title and written back into the content
        // bean, so later binds find it set.
        if(module801ContentBean.getName() == null){
            module801ContentBean.setName("今日单品");
        }
        // Every page holder gets the module name as its title.
        holder.cbTodayProduct.setPages(new CBViewHolderCreator() {
            @Override
            public TodayProductViewHolder createHolder() {
                return new TodayProductViewHolder(module801ContentBean.getName());
            }
        }, module801ContentBean.getProducts());

        holder.cbTodayProduct.setPageIndicator(new int[]{R.drawable.indicator_whitegray, R.drawable.indicator_black});
        holder.cbTodayProduct.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        // A single product turns looping off; any other count, zero included, turns it on.
        if(module801ContentBean.getProducts().size() == 1){
            holder.cbTodayProduct.setCanLoop(false);
        } else  {
            holder.cbTodayProduct.setCanLoop(true);
        }
        // The isTurning check keeps rebinds from restarting the timer; pages change every 5000 ms.
        if(!holder.cbTodayProduct.isTurning()) {
            holder.cbTodayProduct.startTurning(5000);
        }
        holder.cbTodayProduct.setPointViewVisible(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_801;
    }

    @Override
    public int getLayoutType() {
        return 801;
    }
}
