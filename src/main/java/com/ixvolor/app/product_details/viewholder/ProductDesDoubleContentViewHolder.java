/*
 * Binds a product-description module holding one or two title-and-article pairs into two stacked
 * TextView pairs. The constructor looks up the views once. onBindViewHolder casts the module
 * content to DoubleImageBean and fills or hides each pair according to how many entries it has.
 * getLayoutId and getLayoutType give this holder's layout and its type code.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.DoubleImageBean;

public class ProductDesDoubleContentViewHolder extends ProductDesBaseViewHolder {

    private LinearLayout linearLayout;
    private Context context;
    private TextView tvDoubleTitleOne;
    private TextView tvDoubleContentOne;
    private TextView tvDoubleTitleTwo;
    private TextView tvDoubleContentTwo;

    public ProductDesDoubleContentViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        linearLayout = (LinearLayout) itemView.findViewById(R.id.linearLayout);
        tvDoubleTitleOne = (TextView) itemView.findViewById(R.id.tv_double_title_one);
        tvDoubleContentOne = (TextView) itemView.findViewById(R.id.tv_double_content_one);
        tvDoubleTitleTwo = (TextView) itemView.findViewById(R.id.tv_double_title_two);
        tvDoubleContentTwo = (TextView) itemView.findViewById(R.id.tv_double_content_two);
    }

    @Override
    public void onBindViewHolder(ProductDesBaseViewHolder holder, int position, ModulesBean introductionsBean) {
        super.onBindViewHolder(holder, position, introductionsBean);
        // The cast needs the module content to be a DoubleImageBean; content of any other type
        // throws ClassCastException here.
        DoubleImageBean doubleImageBean = (DoubleImageBean) introductionsBean.getModuleContent();
        // With one entry only the first title and article are filled and made visible. The second
        // pair is hidden.
        if (doubleImageBean.getContent().size() == 1) {
            tvDoubleTitleOne.setVisibility(View.VISIBLE);
            tvDoubleContentOne.setVisibility(View.VISIBLE);
            tvDoubleTitleTwo.setVisibility(View.GONE);
            tvDoubleContentTwo.setVisibility(View.GONE);
            tvDoubleTitleOne.setText(doubleImageBean.getContent().get(0).getTitle());
            tvDoubleContentOne.setText(doubleImageBean.getContent().get(0).getArticle());
        }

        // With two entries, entry 0 fills the top pair and entry 1 the bottom pair. Visibility is
        // set explicitly in both branches because the same holder can be bound again with another
        // module, and a GONE left by an earlier one-entry bind has to be undone. Counts other than
        // 1 or 2 match neither branch.
        if (doubleImageBean.getContent().size() == 2) {
            tvDoubleTitleOne.setVisibility(View.VISIBLE);
            tvDoubleContentOne.setVisibility(View.VISIBLE);
            tvDoubleTitleTwo.setVisibility(View.VISIBLE);
            tvDoubleContentTwo.setVisibility(View.VISIBLE);
            tvDoubleTitleOne.setText(doubleImageBean.getContent().get(0).getTitle());
            tvDoubleContentOne.setText(doubleImageBean.getContent().get(0).getArticle());
            tvDoubleTitleTwo.setText(doubleImageBean.getContent().get(1).getTitle());
            tvDoubleContentTwo.setText(doubleImageBean.getContent().get(1).getArticle());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_des_double_content_layout;
    }

    @Override
    public int getLayoutType() {
        // Type code 104 differs from the 100, 102, 103 and 105 returned by the title, image, video
        // and double-image holders.
        return 104;
    }
}
