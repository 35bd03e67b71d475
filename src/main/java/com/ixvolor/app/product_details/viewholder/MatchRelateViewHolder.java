/*
 * Shows a module's recommended products as a horizontally scrolling list. The constructor finds
 * the nested RecyclerView and gives it a horizontal layout manager once, and each bind attaches a
 * fresh adapter built from the module's content.
 */
package com.ixvolor.app.product_details.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.adapter.MatchRelateAdapter;
import com.ixvolor.app.product_details.bean.RecommendProductsBean;

import java.util.List;

public class MatchRelateViewHolder extends MultiTypeViewHolder<MatchRelateViewHolder,ModulesBean>{

    private RecyclerView recyclerView;

    public MatchRelateViewHolder(View itemView) {
        super(itemView);
        recyclerView = itemView.findViewById(R.id.rv_related_products);
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

    @Override
    public void onBindViewHolder(MatchRelateViewHolder holder, int position, ModulesBean data) {
        // The cast is unchecked, so content that is not a list of RecommendProductsBean fails only
        // later, when an element is read as that type.
        List<RecommendProductsBean> recommendProducts = (List<RecommendProductsBean>) data.getModuleContent();
        recyclerView.setAdapter(new MatchRelateAdapter(recommendProducts));
    }

    @Override
    public int getLayoutId() {
        return R.layout.match_relate_layout;
    }

    @Override
    public int getLayoutType() {
        return 11;
    }

}
