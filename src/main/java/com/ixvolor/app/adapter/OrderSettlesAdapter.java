/*
 * Builds one row per settled order item for a LinearLayoutAdapter-based list. Each getView call
 * inflates a fresh row and binds the item's image, title, attribute tags, price and quantity into
 * it. It also shows a status label when the item cannot be bought. The context used for image
 * loading and tag inflation comes from the LinearLayoutAdapter base class.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.bean.OrderSettlesBean;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class OrderSettlesAdapter extends LinearLayoutAdapter {

    public OrderSettlesAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, ViewGroup parent) {
        // A new row is inflated on every call and no view is reused, so every view below is set
        // from scratch for this item.
        View itemView = getLayoutInflater().inflate(R.layout.settle_product_item, parent, false);
        final OrderSettlesBean item = (OrderSettlesBean) getItem(position);
        View view = itemView.findViewById(R.id.v_divider);//分割线
        ImageView iv_uri = (ImageView) itemView.findViewById(R.id.iv_color_img);//产品图片
        TextView tv_name = (TextView) itemView.findViewById(R.id.tv_product_name);//产品名称
        TextView tv_price = (TextView) itemView.findViewById(R.id.tv_sell_price);//产品价格
        TextView tv_qty = (TextView) itemView.findViewById(R.id.tv_qty);//产品数量
        TagFlowLayout tfl_attr = (TagFlowLayout) itemView.findViewById(R.id.tfl_attr);
        TextView tv_sold_out = (TextView) itemView.findViewById(R.id.tv_sold_out);
        TextView tvLogoTag = (TextView) itemView.findViewById(R.id.tv_gift_logo);
        // The promotion tag label appears only when its text is non-empty; both null and "" hide
        // it.
        if( TextUtils.isEmpty(item.getPromotionTag())){
            tvLogoTag.setVisibility(View.GONE);
        }else{
            tvLogoTag.setVisibility(View.VISIBLE);
            tvLogoTag.setText(item.getPromotionTag());
        }

        // Only the first row omits the divider, so a divider separates each later row from the one
        // before it.
        if (position == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        String imgclipUrl = Utils.clipImage(item.getProductImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context,imgclipUrl,iv_uri);
        tv_name.setText(item.getProductTitle());

        // Each attribute string becomes one TextView tag inflated from the shopping-cart attribute
        // layout, read from item's attribute list at the tag position.
        tfl_attr.setAdapter(new TagAdapter(item.getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int position, Object s) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout, parent, false);
                tv.setText((CharSequence) item.getAttributes().get(position));
                return tv;
            }
        });

        // The label is hidden only when status is neither -1 nor 2 and stock is positive.
        // Otherwise the three checks run in order and later ones overwrite the text, so status -1
        // beats status 2, which beats zero stock. For stock 0 with status 2, the status-2 text is
        // what shows.
        if (item.getProductStatus() != -1 && item.getProductStatus() != 2 && item.getProductStock() > 0) {
            tv_sold_out.setVisibility(View.GONE);
        } else {
            if (item.getProductStock() <= 0) tv_sold_out.setText("已售罄");
            if (item.getProductStatus() == 2) tv_sold_out.setText("已下架");
            if (item.getProductStatus() == -1) tv_sold_out.setText("已失效");
            tv_sold_out.setVisibility(View.VISIBLE);
        }

        // numBigDecimalStatic formats the sell price after the currency prefix, and the quantity
        // shows as "x" followed by the count, e.g. x3.
        tv_price.setText("¥ " + Utils.numBigDecimalStatic(item.getSellPrice()));
        tv_qty.setText("x" + item.getProductQty());

        return itemView;
    }
}
