/*
 * Binds an order's shipped packages into an expandable list. Each group row is one package,
 * showing its carrier, a logistics status label and a link to the shipping detail screen. Each
 * child row is one item in that package, with price, quantity, attribute tags, image and an
 * after-sales button. The package list given to the constructor is read directly on every count
 * and bind call. The after-sales button either opens an existing refund's details or asks the
 * server through getMaxRefundPrepare before opening the refund or a warning screen. orderCode and
 * orderStatus are read only when that reply arrives, so setOrderCode must be called before rows
 * are tapped.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.activity.RefundActivity;
import com.ixvolor.app.myorder_about.activity.RefundDetailsActivity;
import com.ixvolor.app.myorder_about.activity.RefundWarningActivity;
import com.ixvolor.app.myorder_about.activity.ShippingDetailActivity;
import com.ixvolor.app.myorder_about.bean.MaxRefundMoneyBean;
import com.ixvolor.app.myorder_about.bean.OrderDetailBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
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

/**
 * 商品列表
 */

public class OrderDetailDeliveredAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<OrderDetailBean.PackagesBean> list;
    private OnChildClickListener onChildClickListener;
    /**
     * Empty until setOrderCode is called; passed unchanged to RefundActivity when a refund is
     * started.
     */
    private String orderCode="";
    /**
     * Status of the whole order. It is passed to RefundActivity unless the server reports that the
     * item cannot be refunded in whole.
     */
    private int orderStatus=0;

    public OrderDetailDeliveredAdapter(Context context, List<OrderDetailBean.PackagesBean> list,int orderStatus) {
        this.context = context;
        this.list = list;
        this.orderStatus=orderStatus;
    }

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

    @Override
    public int getGroupCount() {
        // A null list counts as no packages rather than failing.
        return list==null?0:list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the list, the package at this position or its item list is null. getChild
        // has no such checks and relies on positions staying below this count.
        return list==null?0:list.get(groupPosition)==null?0:list.get(groupPosition).getOrderItems()==null?0:list.get(groupPosition).getOrderItems().size();
    }

    @Override
    public OrderDetailBean.PackagesBean getGroup(int groupPosition) {
        // No bounds or null check; groupPosition must be below getGroupCount().
        return list.get(groupPosition);
    }

    @Override
    public OrderDetailBean.PackagesBean.OrderItemsBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOrderItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the index within its package, so the first item of every package has id
        // 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SectionViewHolder svh;
        // A new row is inflated only when none is offered for reuse. A reused row carries its
        // holder in its tag, so every field below must be set on each call to overwrite the
        // previous package's values.
        if (convertView==null) {
            convertView= LayoutInflater.from(context).inflate(R.layout.item_order_detail_delivered_section,null,false);
            svh=new SectionViewHolder(convertView);
            convertView.setTag(svh);
        }else {
            svh= (SectionViewHolder) convertView.getTag();
        }

        // The separator is hidden for the first package only, so it appears between packages and
        // never above the first one.
        if (groupPosition == 0) {
            svh.vSection.setVisibility(View.GONE);
        } else {
            svh.vSection.setVisibility(View.VISIBLE);
        }

        // The label is the 1-based package number plus the carrier name; for example,
        // groupPosition 2 gives 包裹3: followed by the name.
        svh.tvPackadge.setText("包裹" + (groupPosition + 1) + ":" + list.get(groupPosition).getDeliveryCompanyName());
        // Without logistics info the fixed no-info text is shown. With it, the action code is
        // turned into a label by getShipStateDesc, which falls back to the same text for a null or
        // unknown code.
        if (list.get(groupPosition).getOrderLogisticInfoVo() != null) {
            svh.tvTrackingNumber.setText("" + getShipStateDesc(list.get(groupPosition).getOrderLogisticInfoVo().getAction()));
        } else {
            svh.tvTrackingNumber.setText("暂无物流信息");
        }
        // A new listener is set on each bind so that a reused row opens the detail for its current
        // package. The delivery order id is made a string by concatenation.
        svh.tvShipDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShippingDetailActivity.start(v.getContext(),
                        ""+list.get(groupPosition).getDeliveryOrderId());
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderDetailViewHolder odvh;
        // Same inflate-or-reuse pattern as the group row, so each value below is rebound on every
        // call.
        if (convertView==null) {
            convertView=LayoutInflater.from(context).inflate(R.layout.item_order_detail,null,false);
            odvh=new OrderDetailViewHolder(convertView);
            convertView.setTag(odvh);
        }else {
            odvh= (OrderDetailViewHolder) convertView.getTag();
        }
        // Row taps go to the outside listener with the tapped view's own id as the last argument;
        // nothing happens if no listener is set.
        odvh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener!=null) {
                    onChildClickListener.onChildClick(v,groupPosition,childPosition,v.getId());
                }
            }
        });

        // Fetched without null checks; getChildrenCount must have reported this position.
        final OrderDetailBean.PackagesBean.OrderItemsBean orderItemsBean = list.get(groupPosition).getOrderItems().get(childPosition);

        // This listener is set before the visibility branches below so that the branches hiding
        // the button can clear it again. An item with a refund opens its refund details; any other
        // item goes through the server check in getMaxRefundPrepare.
        odvh.tvRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderItemsBean.isRefund()) {
                    RefundDetailsActivity.start(context,orderItemsBean.getRefundStatus(),orderItemsBean.getSaleOrderItemRefundId());
                } else {
                    getMaxRefundPrepare(orderItemsBean);
                }
            }
        });
        // Both branches set visibility so that a recycled row never keeps the previous item's tag.
        if (TextUtils.isEmpty(orderItemsBean.getPromotionTag())) {
            odvh.tvLogoTag.setVisibility(View.GONE);
        } else {
            odvh.tvLogoTag.setVisibility(View.VISIBLE);
            odvh.tvLogoTag.setText(orderItemsBean.getPromotionTag());
        }
        // Every branch sets the button's visibility, for the same reuse reason. Items open to
        // after-sales always show it, with the refund's status name if a refund exists or
        // otherwise the apply text. Items closed to after-sales show it only for an existing
        // refund whose status name is non-empty.
        if (orderItemsBean.isRefundAvailable()){
            if (orderItemsBean.isRefund()) {
                odvh.tvRefund.setVisibility(View.VISIBLE);
                odvh.tvRefund.setText(StringUtil.stringCheckout(orderItemsBean.getRefundStatusName()));
            } else {
                odvh.tvRefund.setText("申请售后");
                odvh.tvRefund.setVisibility(View.VISIBLE);
            }
        }else {
            if (orderItemsBean.isRefund()) {
                odvh.tvRefund.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(orderItemsBean.getRefundStatusName())) {
                    odvh.tvRefund.setVisibility(View.GONE);
                    odvh.tvRefund.setOnClickListener(null);
                } else {
                    odvh.tvRefund.setText(StringUtil.stringCheckout(orderItemsBean.getRefundStatusName()));
                }
            } else {
                odvh.tvRefund.setVisibility(View.GONE);
                odvh.tvRefund.setOnClickListener(null);
            }
        }


        odvh.tvProductName.setText(orderItemsBean.getProductTitle());
        // The price is formatted by Utils.numBigDecimalStatic and prefixed with the yuan sign.
        odvh.tvProductPrice.setText("¥" + Utils.numBigDecimalStatic(orderItemsBean.getSellPrice()));
        // A new TagAdapter over the item's attribute list is built on each bind. It inflates one
        // TextView per attribute and reads the text back from the list by position.
        odvh.tflAttr.setAdapter(new TagAdapter<String>(orderItemsBean.getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView = (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout, parent, false);
                textView.setText(orderItemsBean.getAttributes().get(position));
                return textView;
            }
        });
        odvh.tvProductCount.setText("×" + orderItemsBean.getProductQty());
        // The image address is passed through Utils.clipImage with ClipMode.OneHalfScreenWidth,
        // then loaded by Glide into the product view.
        String imgclipUrl= Utils.clipImage(orderItemsBean.getSpecImg(),context, Utils.ClipMode.OneHalfScreenWidth);
        Glide.with(context).load(imgclipUrl).into(odvh.ivProduct);
        // A final copy of the holder so that the tag listener below can reach it.
        final OrderDetailViewHolder holder = odvh;
        // A tap on an attribute tag is reported like a tap on the whole row, using the row view
        // and its id, and the method then returns false.
        holder.tflAttr.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (onChildClickListener!=null) {
                    onChildClickListener.onChildClick(holder.itemView,groupPosition,childPosition,holder.itemView.getId());
                }
                return false;
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns false for every child; taps are handled by the listeners set in getChildView
        // instead.
        return false;
    }


    /**
     * Holds a child row's views, looked up once when the row is inflated and kept in the row's
     * tag. Only the itemView field is used from RecyclerView.ViewHolder.
     */
    class OrderDetailViewHolder extends RecyclerView.ViewHolder {

        private View vDivider;
        private ImageView ivProduct;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductCount;
        private TagFlowLayout tflAttr;
        private TextView tvRefund;
        TextView tvLogoTag;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);

            vDivider = itemView.findViewById(R.id.v_divider);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            tvProductName = (TextView) itemView.findViewById(R.id.tv_product_name);
            tvProductPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            tvProductCount = (TextView) itemView.findViewById(R.id.tv_product_count);
            tflAttr = (TagFlowLayout) itemView.findViewById(R.id.tfl_attr);
            tvRefund = (TextView) itemView.findViewById(R.id.tv_shouhou);
            tvLogoTag = (TextView) itemView.findViewById(R.id.tv_gift_logo);
        }
    }

    /**
     * Same holder pattern for the package header row.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder{

        private View vSection;
        private TextView tvPackadge;
        private TextView tvTrackingNumber;
        private TextView tvShipDetail;

        public SectionViewHolder(View itemView) {
            super(itemView);

            vSection = itemView.findViewById(R.id.v_section);
            tvPackadge = (TextView) itemView.findViewById(R.id.tv_package);
            tvTrackingNumber = (TextView) itemView.findViewById(R.id.tv_tracking_number);
            tvShipDetail = (TextView) itemView.findViewById(R.id.tv_ship_detail);

        }
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * Receives the row view, both positions and the view's id for taps on an item row or on its
     * attribute tags.
     */
    public interface OnChildClickListener{
        void onChildClick(View v,int groupPosition,int childPosition,int id);
    }

    /**
     * Asks the server whether this item can be refunded and how, then opens the matching screen.
     * The request body is JSON holding only saleOrderItemId. It is sent with the Android channel
     * constant, the push registration id and the session token stored in preferences (empty if
     * none). The call is asynchronous, so the next screen opens later, when the response arrives.
     */
    private void getMaxRefundPrepare(final OrderDetailBean.PackagesBean.OrderItemsBean orderItemsBean) {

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
                // Only an HTTP 200 with a body is read. Any other reply, like a network failure,
                // leaves the user on this screen with nothing shown.
                if (response.code() == 200 && response.body() != null) {
                    try {
                        String json=new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        // resCode 0 lets the refund go ahead. Two other codes each open a warning
                        // screen with a different message resource; any other code does nothing.
                        int resCode=obj.getInt("resCode");
                        if (resCode==0) {
                            JSONObject dataObj = obj.getJSONObject("data");
                            String dataJson=dataObj.toString();
                            MaxRefundMoneyBean maxRefundMoneyBean=new Gson().fromJson(dataJson,MaxRefundMoneyBean.class);
                            // orderStatus is read when the reply arrives, not when the button was
                            // tapped. When the item cannot be refunded in whole, RefundActivity
                            // gets Constants.ORDER_STATUS_BFFH instead, for this launch only; the
                            // field keeps its value.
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

    /**
     * Maps a logistics action code to its display label by exact string match. Null or any
     * unlisted code keeps the default no-info text; for example, "201" gives 到达派件城市 and "5" gives
     * 暂无物流信息.
     */
    private String getShipStateDesc(String shipState) {
        String shipStateDesc = "暂无物流信息";
        // The empty branch only keeps null away from the equals calls below.
        if (shipState == null) {
        } else if (shipState.equals("1")) {
            shipStateDesc = "已揽收";
        } else if (shipState.equals("2")) {
            shipStateDesc = "在途中";
        } else if (shipState.equals("201")) {
            shipStateDesc = "到达派件城市";
        } else if (shipState.equals("202")) {
            shipStateDesc = "派件中";
        } else if (shipState.equals("211")) {
            shipStateDesc = "已放入快递柜或驿站";
        } else if (shipState.equals("3")) {
            shipStateDesc = "已签收";
        } else if (shipState.equals("311")) {
            shipStateDesc = "已取出快递柜或驿站";
        } else if (shipState.equals("4")) {
            shipStateDesc = "问题件";
        } else if (shipState.equals("401")) {
            shipStateDesc = "发货无信息";
        } else if (shipState.equals("402")) {
            shipStateDesc = "超时未签收";
        } else if (shipState.equals("403")) {
            shipStateDesc = "超时未更新";
        } else if (shipState.equals("404")) {
            shipStateDesc = "拒收（退件）";
        } else if (shipState.equals("412")) {
            shipStateDesc = "快递柜或驿站超时未取";
        }
        return shipStateDesc;
    }
}
