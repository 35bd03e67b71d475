/*
 * Text row of a product description. After the base class applies the bottom margin, it shows the
 * content string of the module's TitleOrImageOrTextBean, and it reports layout type 101.
 */
package com.ixvolor.app.product_details.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.TitleOrImageOrTextBean;

public class ProductDesContentViewHolder extends ProductDesBaseViewHolder{

    private TextView tvContent;

    public ProductDesContentViewHolder(View itemView) {
        super(itemView);
        tvContent = itemView.findViewById(R.id.tv_content);
    }

    @Override
    public void onBindViewHolder(ProductDesBaseViewHolder holder, int position, ModulesBean introductionsBean) {
        super.onBindViewHolder(holder, position, introductionsBean);
        // The module content must be a TitleOrImageOrTextBean; any other type throws
        // ClassCastException at this cast.
        TitleOrImageOrTextBean titleOrImageOrTextBean = (TitleOrImageOrTextBean) introductionsBean.getModuleContent();
        tvContent.setText(titleOrImageOrTextBean.getContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_des_content_layout;
    }

    @Override
    public int getLayoutType() {
        return 101;
    }

}
