/*
 * Builds one view for each item in the data list held by the LinearLayoutAdapter base, showing
 * promotion tag, after-sales button, name, price, quantity, attribute tags and image. Each call to
 * getView inflates a new view, so no earlier row state has to be reset. The after-sales button
 * opens existing refund details, or runs a server check in getMaxRefundPrepare before opening the
 * refund or warning screen. orderCode and orderStatus are read only when that reply arrives. Taps
 * on attribute tags go out through OnItemClickListener with the item's position.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.activity.RefundActivity;
import com.ixvolor.app.myorder_about.activity.RefundDetailsActivity;
import com.ixvolor.app.myorder_about.activity.RefundWarningActivity;
import com.ixvolor.app.myorder_about.bean.MaxRefundMoneyBean;
import com.ixvolor.app.myorder_about.bean.OrderDetailBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderDetailNewAdapter extends LinearLayoutAdapter<OrderDetailBean.UnShipOutOrderItemsBean> {
    /**
     * Empty until setOrderCode is called; sent unchanged to RefundActivity.
     */
    private String orderCode = "";
    /**
     * Order-wide status passed to RefundActivity unless the server reports that the item cannot be
     * refunded in whole.
     */
    private int orderStatus = 0;

    public OrderDetailNewAdapter(Context context, List<OrderDetailBean.UnShipOutOrderItemsBean> data, int orderStatus) {
        super(context, data);
        this.orderStatus = orderStatus;
    }

    @Override
    public View getView(final int position, ViewGroup parent) {
        // Inflated fresh on every call; parent is used only for layout parameters, since the view
        // is not attached here.
        View view = getLayoutInflater().inflate(R.layout.item_order_detail, parent, false);
        View vDivider = view.findViewById(R.id.v_divider);
        ImageView ivProduct = (ImageView) view.findViewById(R.id.iv_product);
        TextView tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
        TextView tvProductPrice = (TextView) view.findViewById(R.id.tv_product_price);
        TextView tvProductCount = (TextView) view.findViewById(R.id.tv_product_count);
        TagFlowLayout tflAttr = (TagFlowLayout) view.findViewById(R.id.tfl_attr);
        TextView tvShouHou = (TextView) view.findViewById(R.id.tv_shouhou);
        TextView tvLogoTag = (TextView) view.findViewById(R.id.tv_gift_logo);
        // data and context come from the LinearLayoutAdapter base, and position must be within
        // data.
        final OrderDetailBean.UnShipOutOrderItemsBean item = data.get(position);


        // Empty tag text hides the promotion label.
        if (TextUtils.isEmpty(item.getPromotionTag())) {
            tvLogoTag.setVisibility(View.GONE);
        } else {
            tvLogoTag.setVisibility(View.VISIBLE);
            tvLogoTag.setText(item.getPromotionTag());
        }

        // Items open to after-sales show the refund's status name, or the apply text when no
        // refund exists. Closed items show the button only for an existing refund with a non-empty
        // status name.
        if (item.isRefundAvailable()) {// 允许售后 申请售后
            if (item.isRefund()) {
                tvShouHou.setVisibility(View.VISIBLE);
                tvShouHou.setText(StringUtil.stringCheckout(item.getRefundStatusName()));
            } else {
                tvShouHou.setText("申请售后");
                tvShouHou.setVisibility(View.VISIBLE);
            }
        } else {
            if (item.isRefund()) {
                tvShouHou.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getRefundStatusName())) {
                    tvShouHou.setVisibility(View.GONE);
                    tvShouHou.setOnClickListener(null);
                } else {
                    tvShouHou.setText(StringUtil.stringCheckout(item.getRefundStatusName()));
                }
            } else {
                tvShouHou.setVisibility(View.GONE);
                tvShouHou.setOnClickListener(null);
            }
        }
        // Logs the whole item as JSON on every bind.
        com.ixvolor.app.util.LogUtil.e("UnShipOutOrderItemsBean", GsonTools.createGsonString(item));

        // An existing refund opens its details using its status and refund id; otherwise the
        // server check decides the next screen.
        tvShouHou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isRefund()) {
                    RefundDetailsActivity.start(context,item.getRefundStatus(),item.getSaleOrderItemRefundId());
                } else {
                    getMaxRefundPrepare(item);
                }

            }
        });
        tvProductName.setText(item.getProductTitle());
        // The price is formatted by Utils.numBigDecimalStatic and prefixed with the yuan sign.
        tvProductPrice.setText("¥" + Utils.numBigDecimalStatic(item.getSellPrice()));
        // A TagAdapter over the item's attribute list inflates one TextView per attribute and
        // reads the text back by position.
        tflAttr.setAdapter(new TagAdapter<String>(item.getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout, parent, false);
                textView.setText(item.getAttributes().get(position));
                return textView;
            }
        });
        tvProductCount.setText("×" + item.getProductQty());

        // The image address is clipped with ClipMode.OneHalfScreenWidth and then loaded through
        // Utils.loadHttpImage.
        String imgclipUrl= Utils.clipImage(item.getSpecImg(),context, Utils.ClipMode.OneHalfScreenWidth);
        Utils.loadHttpImage(context,imgclipUrl,ivProduct);

        // The inner parameter is named position1 so that position still means the item's index,
        // which is what the listener receives; the tag's own index is not passed on.
        tflAttr.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position1, FlowLayout parent) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                return false;
            }
        });


        return view;
    }

    private OnItemClickListener onItemClickListener;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives the item's index in data when one of its attribute tags is tapped.
     */
    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    /**
     * Sends a JSON body holding saleOrderItemId, together with the Android channel, the push
     * registration id and the stored session token (empty if none). The call is asynchronous, so
     * the refund or warning screen opens only when the reply arrives.
     */
    private void getMaxRefundPrepare(final OrderDetailBean.UnShipOutOrderItemsBean orderItemsBean) {

        String sessionToken = SharePreferenceTools.getString(context, "sessionToken", "");

        Map<String, Object> map = new HashMap<>();
        map.put("saleOrderItemId", orderItemsBean.getSaleOrderItemId());
        String paramJson = new Gson().toJson(map);
        LogUtil.e("maxrefund","paramJson = "+paramJson);
        RetrofitInterface retrofitInterface= RetrofitServiceFactory.createService(RetrofitInterface.class);
        Call<ResponseBody> call=retrofitInterface.getMaxRefundPrepare(paramJson,Constants.CHANNEL_ANDROID, PushAgent.getInstance(context).getRegistrationId(),sessionToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-200 replies, empty bodies and network failures produce no screen.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        String json=new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        // resCode 0 proceeds to the refund screen. Two other codes each open a
                        // warning screen with its own message resource; any other code does
                        // nothing.
                        int resCode=obj.getInt("resCode");
                        if (resCode==0) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            String dataJson=dataObj.toString();
                            MaxRefundMoneyBean maxRefundMoneyBean=new Gson().fromJson(dataJson,MaxRefundMoneyBean.class);
                            // Only this item's refund screen gets 2; the adapter keeps the
                            // order's status for the next item's check.
                            int refundOrderStatus=orderStatus;
                            if (!maxRefundMoneyBean.isWholeRefund()) {
                                refundOrderStatus=Constants.ORDER_STATUS_BFFH;
                            }
                            RefundActivity.start(context,orderItemsBean.isDeliveryed(),orderCode,orderItemsBean.getSaleOrderItemId(),refundOrderStatus);
                        } else if (resCode == 40408){//超出可退金额
                            RefundWarningActivity.start(context,R.string.refund_beyond_tip);
                        } else if (resCode == 40407){
                            RefundWarningActivity.start(context,R.string.refund_overtime_tip);
                        }

                    } catch (IOException e) {
                        // Read and parse errors, including a missing resCode or data field, are
                        // printed and dropped.
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
