/*
 * Builds one order-item row for each element handed to a LinearLayoutAdapter, inflating a new view
 * per call. The context and data come from the base class, and each element is cast to
 * UnShipOutOrderItemsBean. Each row shows title, price, quantity, attribute tags and an image.
 * Only taps on the attribute tags are reported, by row position.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.bean.OrderDetailBean;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class OrderDetailNewAdapter extends LinearLayoutAdapter {

    private OnItemClickListener onItemClickListener;

    public OrderDetailNewAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, ViewGroup parent) {
        // There is no convertView here, so every call inflates a new row and does all the view
        // lookups again.
        View view = getLayoutInflater().inflate(R.layout.item_order_detail, parent, false);
        View vDivider;
        ImageView ivProduct;
        TextView tvProductName;
        TextView tvProductPrice;
        TextView tvProductCount;
        TagFlowLayout tflAttr;

        vDivider = view.findViewById(R.id.v_divider);
        ivProduct=(ImageView)view.findViewById(R.id.iv_product);
        tvProductName=(TextView)view.findViewById(R.id.tv_product_name);
        tvProductPrice=(TextView)view.findViewById(R.id.tv_product_price);
        tvProductCount=(TextView)view.findViewById(R.id.tv_product_count);
        tflAttr=(TagFlowLayout)view.findViewById(R.id.tfl_attr);

        // Elements must be UnShipOutOrderItemsBean or the cast throws. The variable is final so
        // the TagAdapter and the tag listener can capture it.
        final OrderDetailBean.UnShipOutOrderItemsBean item = (OrderDetailBean.UnShipOutOrderItemsBean) data.get(position);
        // Logs the item serialized to JSON at error level each time a row is built.
        LogUtil.e("UnShipOutOrderItemsBean", GsonTools.createGsonString(item));

        // INVISIBLE, unlike GONE in the RecyclerView adapter, keeps the divider's space on the
        // first row, so every row has the same height.
        if (position==0){
            vDivider.setVisibility(View.INVISIBLE);
        }else {
            vDivider.setVisibility(View.VISIBLE);
        }
        tvProductName.setText(item.getProductTitle());
        tvProductPrice.setText("￥"+ Utils.numBigDecimalStatic(item.getSellPrice()));
        // Tag labels are taken from the captured item's attributes by tag index.
        tflAttr.setAdapter(new TagAdapter<String>(item.getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int pos, String s) {
                TextView textView= (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout,parent,false);
                textView.setText(item.getAttributes().get(pos));
                return textView;
            }
        });
        tvProductCount.setText("×"+item.getProductQty());
        String imgclipUrl = Utils.clipImage(item.getSpecImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context, imgclipUrl, ivProduct);

        // Only tags are clickable through this listener. The reported position is the row index
        // captured when the view was built.
        tflAttr.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int index, FlowLayout parent) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(position);
                }
                return false;
            }
        });
        return view;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
}
