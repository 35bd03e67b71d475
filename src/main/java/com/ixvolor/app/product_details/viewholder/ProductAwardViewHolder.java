/*
 * Shows a module's prize names in one TextView, one name per line, rebuilding the text from the
 * module's PrizesBean list on every bind.
 */
package com.ixvolor.app.product_details.viewholder;

import android.view.View;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.bean.PrizesBean;

import java.util.List;

public class ProductAwardViewHolder extends MultiTypeViewHolder<ProductAwardViewHolder,ModulesBean> {

    TextView tvPrices;
    private StringBuilder builder;

    public ProductAwardViewHolder(View itemView) {
        super(itemView);
        tvPrices = itemView.findViewById(R.id.tv_prices);
    }

    @Override
    public void onBindViewHolder(ProductAwardViewHolder holder, int position, ModulesBean data) {
        List<PrizesBean> prizesList = (List<PrizesBean>) data.getModuleContent();
        // A new builder per bind keeps text from an earlier binding of this recycled holder out of
        // the result.
        builder = new StringBuilder();
        for (int i = 0; i < prizesList.size(); i++) {
            builder.append(prizesList.get(i).getPrizeName());
            // The newline goes only between names, so prizes A, B and C give three lines with no
            // trailing break, and an empty list gives empty text.
            if (i != prizesList.size()-1){
                builder.append("\n");
            }
        }
        tvPrices.setText(builder.toString());
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_award_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

}
