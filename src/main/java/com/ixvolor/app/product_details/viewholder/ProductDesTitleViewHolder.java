/*
 * Binds a title module. The constructor finds the single TextView. onBindViewHolder casts the
 * module content to TitleOrImageOrTextBean and shows its content string as the title text.
 * getLayoutId and getLayoutType return this holder's layout and type code 100.
 */
package com.ixvolor.app.product_details.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.TitleOrImageOrTextBean;

public class ProductDesTitleViewHolder extends ProductDesBaseViewHolder {

    private TextView tvTitle;

    public ProductDesTitleViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void onBindViewHolder(ProductDesBaseViewHolder holder, int position, ModulesBean introductionsBean) {
        super.onBindViewHolder(holder, position, introductionsBean);
        // The cast needs the module content to be a TitleOrImageOrTextBean; any other type throws
        // ClassCastException.
        TitleOrImageOrTextBean titleOrImageOrTextBean = (TitleOrImageOrTextBean) introductionsBean.getModuleContent();
        tvTitle.setText(titleOrImageOrTextBean.getContent());
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_des_title_layout;
    }

    @Override
    public int getLayoutType() {
        return 100;
    }
}
