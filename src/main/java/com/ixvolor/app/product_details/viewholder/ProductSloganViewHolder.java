/*
 * Shows the product slogan by running the base binding and then putting the module content's
 * string form into a single TextView.
 */
package com.ixvolor.app.product_details.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;

/**
 * 商品详情页Slogan
 */

public class ProductSloganViewHolder extends ProductDesBaseViewHolder {
    private TextView tvSlogan;


    public ProductSloganViewHolder(View itemView) {
        super(itemView);
        tvSlogan = (TextView) itemView.findViewById(R.id.tv_slogan);

    }

    @Override
    public void onBindViewHolder(ProductDesBaseViewHolder holder, int position, ModulesBean introductionsBean) {
        super.onBindViewHolder(holder, position, introductionsBean);
        // Any content type is shown through toString; null content throws here.
        tvSlogan.setText(introductionsBean.getModuleContent().toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_slogan_layout;
    }

    @Override
    public int getLayoutType() {
        // Returns 99 rather than the 0 returned by the other holders in this package.
        return 99;
    }
}
