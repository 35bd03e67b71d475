/*
 * Binds a module of layout type 401 that shows a horizontal strip of products with an optional
 * header. Each bind sets the row's margins and then either shows the header with the module name
 * and description or hides it and shows a plain spacer view. It then attaches a new horizontal
 * adapter over the module's products. Tapping a product opens its detail screen and logs its title
 * and position, and the more link routes to this module's full product list and logs that as well.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ProductWeeklyNewAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductWeeklyNewModuleBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.WeekNewItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module401ViewHolder extends MultiTypeViewHolder<Module401ViewHolder
        /* this inner type is specify MultiTypeViewHolder type paramet type */, ModulesBean/* this type Specify MultiTypeViewHolder data model type */> {
    RecyclerView rvDiscoverNewOfWeek;
    TextView tvTitle, tvDesc;
    LinearLayout llMore, llHead;
    ProductWeeklyNewAdapter productWeeklyNewAdapter;
    private String tabName;
    /**
     * Spacer shown in place of the header when the module has no name.
     */
    View view;

    public Module401ViewHolder(View itemView) {
        super(itemView);

        rvDiscoverNewOfWeek = (RecyclerView) itemView.findViewById(R.id.rv_discover_new_of_week);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_discover_new_of_week);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        llHead = (LinearLayout) itemView.findViewById(R.id.ll_head);

        //注意Adapter，不要重复添加分割线
        WeekNewItemDecoration weekNewItemDecoration =
                new WeekNewItemDecoration(itemView.getContext(), LinearLayoutManager.HORIZONTAL, R.drawable.divider_5dp);
        // Decorations added to a RecyclerView pile up, and the constructor runs once per holder
        // while binding runs on every reuse, so adding it here keeps a single divider between
        // items.
        rvDiscoverNewOfWeek.addItemDecoration(weekNewItemDecoration);
        view = itemView.findViewById(R.id.view);
    }

    /**
     * Matching multitype adapter with this function
     */
    @Override
    public int getLayoutType() {
        return 401;
    }

    /**
     * Pass the id of ViewHolder layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_module_401;
    }

    /**
     * Set ViewHolder
     */
    @Override
    public void onBindViewHolder(Module401ViewHolder holder, int position, ModulesBean data/* this type Specify MultiTypeViewHolder data model type */) {
        final ProductWeeklyNewModuleBean productWeeklyNewModuleBean = (ProductWeeklyNewModuleBean) data.getModuleContent();

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (params == null)
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);

        if (data.getModuleStyle() != null)
            params.setMargins(Utils.dip2px(holder.itemView.getContext(),
                    data.getModuleStyle().getMarginLeft()), 0, Utils
                    .dip2px(holder.itemView.getContext(), data
                            .getModuleStyle().getMarginRight()), Utils
                    .dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        else
            params.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));

        holder.itemView.setLayoutParams(params);
        // Defaults are set first so a recycled row never keeps the previous module's title or
        // description.
        holder.tvTitle.setText("本周上新");
        holder.tvDesc.setText("  ");
        // A name shows the title and header and hides the spacer; without a name it is the other
        // way round, so only one of header and spacer is visible.
        if (!StringUtil.isNullOrEmpty(data.getModuleName())) {
            holder.tvTitle.setText(data.getModuleName());
            holder.tvTitle.setVisibility(View.VISIBLE);
            llHead.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
            llHead.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isNullOrEmpty(data.getModuleDescription())) {
            holder.tvDesc.setText(data.getModuleDescription());
            holder.tvDesc.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still takes up the description's space in the layout, unlike the GONE used
            // for the title.
            holder.tvDesc.setVisibility(View.INVISIBLE);
        }

        // Held as final so the click handler resolves a tapped index against the products of this
        // bind.
        final List<ProductsBean> newArrivalProductList = productWeeklyNewModuleBean.getProducts();
        holder.productWeeklyNewAdapter = new ProductWeeklyNewAdapter(itemView.getContext(), newArrivalProductList);
        holder.productWeeklyNewAdapter.setOnItemClickListener(new ProductWeeklyNewAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int index) {
                ProductDetailsActivity.start(itemView.getContext(), newArrivalProductList.get(index).getProductId());
                Map map = new HashMap<String, String>();
                map.put("Module_ID_Secondary_Homepagename_Productname", newArrivalProductList.get(index).getProductTitle());
                // The index is also passed to get on the list, so it is the zero-based position in
                // that list.
                map.put("Module_ID_Secondary_Homepagename_Productposition", index);
                MobclickAgent.onEvent(itemView.getContext(), "Productlist_Landscape", map);
            }
        });
        holder.rvDiscoverNewOfWeek.setLayoutManager(new LinearLayoutManagerWrapper(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        holder.rvDiscoverNewOfWeek.setAdapter(holder.productWeeklyNewAdapter);
        holder.llMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes link type 10 with the module's id and name to the shared router, with no
                // URL.
                RouterUtil.bannerTurnActivity(v.getContext(), 10,
                        productWeeklyNewModuleBean.getId(), null, productWeeklyNewModuleBean.getName());
                Map map = new HashMap<String, String>();
                map.put("Module_ID_Secondary_Homepagename_Viewalltragettype", 10);
                MobclickAgent.onEvent(itemView.getContext(), "Productlist_Landscape", map);
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Module401ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public String getTabName() {
        return tabName;
    }
}
