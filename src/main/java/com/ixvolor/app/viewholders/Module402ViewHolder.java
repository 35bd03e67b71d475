/*
 * Binds one home-page module that shows products in a two-column grid under a title and
 * description, with a "more" row that opens the full product list. On each bind it sets the item's
 * margins from the module style, fills the header, and works out the module's size once. It then
 * attaches a product adapter that is made on the first bind and kept on the content bean, so later
 * binds of the same module reuse it. Product taps open product details and send an analytics event
 * with the product title and position. The "more" tap opens ProductListActivity with the content's
 * id and sends its own event.
 */
package com.ixvolor.app.viewholders;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ProductListActivity;
import com.ixvolor.app.adapter.CustomProductAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.Module402ContentBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 居家好物之列表产品
 */
public class Module402ViewHolder extends MultiTypeViewHolder<Module402ViewHolder, ModulesBean> {

    /**
     * Views are looked up once in the constructor and reused across binds; onBindViewHolder
     * reaches them through holder.
     */
    LinearLayout llMore;
    RecyclerView rvProduct;
    TextView tvTitle;
    TextView tvDesc;
    private String tabName;


    public Module402ViewHolder(View itemView) {
        super(itemView);
        llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        rvProduct = (RecyclerView) itemView.findViewById(R.id.rv_products);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);

        // The divider is added here and not in onBindViewHolder because addItemDecoration appends
        // on every call, so adding it per bind would stack dividers on the recycled grid.
        RecycleViewDivider recycleViewDivider = new RecycleViewDivider(itemView.getContext(), R.drawable
                .divider_0point5dp);
        rvProduct.addItemDecoration(recycleViewDivider);
    }

    @Override
    public void onBindViewHolder(Module402ViewHolder holder, int position, ModulesBean data) {
        // The module content is cast to Module402ContentBean, so this holder expects modules whose
        // content is of that type; any other type throws ClassCastException here.
        final Module402ContentBean module402ContentBean = (Module402ContentBean) data.getModuleContent();

        // Existing params are reused so their other fields survive; a new MATCH_PARENT by
        // WRAP_CONTENT set is made only when the view has none yet.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if(layoutParams==null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,RecyclerView
                    .LayoutParams.WRAP_CONTENT);
        }
        // With a style, the left, right and bottom margins come from it and the top stays 0;
        // without one, only a 10 dp bottom gap is set.
        if(data.getModuleStyle()!=null) {
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginLeft()),
                    0,Utils.dip2px(holder.itemView.getContext(),data.getModuleStyle().getMarginRight()),
                    Utils.dip2px
                    (holder.itemView.getContext(),data.getModuleStyle().getMarginBottom()));
        }else {
            layoutParams.setMargins(0,0,0,Utils.dip2px(holder.itemView.getContext(),10));
        }

        holder.itemView.setLayoutParams(layoutParams);

        // Title and description are reset first so a recycled holder never keeps text from the
        // module it showed before; the module's own name replaces the default title when present.
        holder.tvTitle.setText("居家好物");
        holder.tvDesc.setText("  ");

        if(!StringUtil.isNullOrEmpty(data.getModuleName())) {
            holder.tvTitle.setText(data.getModuleName());
        }

        if(!StringUtil.isNullOrEmpty(data.getModuleDescription())) {
            holder.tvDesc.setText(data.getModuleDescription());
            holder.tvDesc.setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the description's space, so the header height does
            // not depend on whether a description exists.
            holder.tvDesc.setVisibility(View.INVISIBLE);
        }

        // -1 in both fields marks a size not yet computed; it is filled once and stored on data.
        // Rows round up for an odd count: 5 products give (5+1)/2 = 3 rows. On a 1080 px wide
        // screen, with dip2px giving 270 for 90 and 150 for 50, each row is 540 + 270 = 810 and
        // the height is 3 * 810 + 150 = 2580.
        if(data.moduleWidth == -1 && data.moduleHeight == -1) {
            int row = (module402ContentBean.getProducts().size()+1)/2;
            int imageHeight = (Utils.getScreenWidth(itemView.getContext())/2);
            int itemheight = imageHeight + Utils.dip2px(itemView.getContext(),90);
            data.moduleHeight = row*itemheight+ Utils.dip2px(itemView.getContext(),50);
            data.moduleWidth = Utils.getScreenWidth(itemView.getContext());
        }

        final List<ProductsBean> module402ProductList = module402ContentBean.getProducts();
        // The adapter lives on the content bean, not on the holder, so it is built once per module
        // and survives recycling; its click listener keeps this module's product list.
        if(module402ContentBean.customProductAdapter==null) {
            module402ContentBean.customProductAdapter = new CustomProductAdapter(itemView.getContext(), module402ProductList);
            module402ContentBean.customProductAdapter.setOnItemClickListener(new CustomProductAdapter.OnItemClickListener() {
                @Override
                public void OnItemClick(int position) {
                    //商品详情页
                    ProductDetailsActivity.start(itemView.getContext(), module402ProductList.get(position).getProductId());

                    //统计产品点击
                    Map map = new HashMap<>();
                    // The event carries the product title and its zero-based position in the list.
                    map.put("Module_ID_Secondary_Homepagename_Productname", module402ProductList.get(position).getProductTitle());
                    map.put("Module_ID_Secondary_Homepagename_Productposition", String.valueOf(position));
                    MobclickAgent.onEvent(itemView.getContext(), "Productlist_Portrait", map);
                }
            });

            // Writes the same bean back, now holding its adapter.
            data.setModuleContent(module402ContentBean);
        }

        // Set on every bind so the listener uses the current module's content id, not one from an
        // earlier binding.
        holder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ProductListActivity.class);
                intent.putExtra("groupId", module402ContentBean.getId());
                view.getContext().startActivity(intent);

                //统计更多
                Map map = new HashMap<>();
                map.put("Module_ID_Secondary_Homepagename_Viewalltragettype", 10);
                MobclickAgent.onEvent(itemView.getContext(), "Productlist_Portrait", map);


            }
        });

        // A two-column vertical grid. Nested scrolling is turned off so the grid does not scroll
        // on its own inside the outer list, and the item animator is cleared so adapter updates
        // show without animation.
        holder.rvProduct.setLayoutManager(new GridLayoutManagerWrapper(itemView.getContext(), 2,
                LinearLayoutManager.VERTICAL, false));
        holder.rvProduct.setAdapter(module402ContentBean.customProductAdapter);
        holder.rvProduct.setNestedScrollingEnabled(false);
        holder.rvProduct.setItemAnimator(null);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_402;
    }

    @Override
    public int getLayoutType() {
        return 402;
    }

    public Module402ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public String getTabName() {
        return tabName;
    }
}
