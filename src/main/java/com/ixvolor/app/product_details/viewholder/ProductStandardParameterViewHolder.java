/*
 * Shows the product's specification parameters in an expandable list inside a scroll view. There
 * is one group, or two when the module's map holds exactly two entries. The group list and adapter
 * are created on the first bind and kept afterwards, while the groups are expanded again on every
 * bind.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.view.View;

import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.RecycleViewItemData;
import com.ixvolor.app.product_details.adapter.ParamsHintExpandableAdapter;
import com.ixvolor.app.widgets.ExpandableListViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品详情页规格参数布局
 */

public class ProductStandardParameterViewHolder extends MultiTypeViewHolder<ProductStandardParameterViewHolder, ModulesBean> {
    private Context context;

    private ExpandableListViewInScrollView elParamsHint;

    private ArrayList<String> groupList;
    private ParamsHintExpandableAdapter paramsHintExpandableAdapter;

    public ParamsHintExpandableAdapter getParamsHintExpandableAdapter() {
        return paramsHintExpandableAdapter;
    }

    public void setParamsHintExpandableAdapter(ParamsHintExpandableAdapter paramsHintExpandableAdapter) {
        this.paramsHintExpandableAdapter = paramsHintExpandableAdapter;
    }

    public ProductStandardParameterViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        elParamsHint = (ExpandableListViewInScrollView) itemView.findViewById(R.id.el_params_hint);

    }

    @Override
    public void onBindViewHolder(ProductStandardParameterViewHolder holder,
                                 int position,
                                 final ModulesBean data) {
        // The unchecked cast expects a map from group name to rows. Content of another type throws
        // ClassCastException here, and null content throws at size() below.
        HashMap<String, ArrayList<RecycleViewItemData>> childData = (HashMap<String, ArrayList<RecycleViewItemData>>) data.getModuleContent();
        // Built only once; the "相关证书" group is added only when the map has exactly two entries.
        // Later binds do not rebuild it, even when the map size changes.
        if (groupList == null) {
            groupList = new ArrayList<>();
            groupList.add("详细参数规格");
            if (childData.size() == 2) {
                groupList.add("相关证书");
            }
        }

        // Created only once, from the first bind's map, so later binds keep showing that map. If
        // an adapter was supplied through the setter first, this block is skipped and the list is
        // not given that adapter here.
        if (paramsHintExpandableAdapter == null) {
            paramsHintExpandableAdapter = new ParamsHintExpandableAdapter(context, groupList, childData);
            elParamsHint.setAdapter(paramsHintExpandableAdapter);
        }

        // 默认展开
        elParamsHint.expandGroup(0);
        // Group 1 is expanded under the same two-entry check that added it to groupList.
        if (childData.size() == 2) {
            elParamsHint.expandGroup(1);

        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.product_standard_parameter_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

}
