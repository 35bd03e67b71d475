/*
 * Shows an order's shipping information in a RecyclerView as three kinds of rows, all backed by
 * one shared list of ModulesBean. getItemViewType reads each bean's module type, and
 * onCreateViewHolder picks a holder from it. onBindViewHolder then casts the bean to the class
 * that holder expects. Header rows show the carrier and tracking code with a copy button. Package
 * rows show a progress image, a status text, the product count and thumbnail, and a link to the
 * detail screen. Trace rows form a timeline, and any phone numbers in their text become tappable
 * spans that open a call dialog.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.myorder_about.activity.ShippingDetailActivity;
import com.ixvolor.app.myorder_about.bean.DeliveryOrderTraceItemVosBean;
import com.ixvolor.app.myorder_about.bean.OrderPackageInfoVosBean;
import com.ixvolor.app.myorder_about.bean.ShippingNameBean;
import com.ixvolor.app.product_details.viewholder.BlankViewHolder;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 订单物流信息
 */

public class ShippingInfoAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {
    /**
     * View-type codes. A bean's getModuleType() must return one of these for its row to use a real
     * layout; any other value is shown with the blank unknown-module layout.
     */
    public static final int SHIP_HEADER = 0;   //物流单号头部
    public static final int SHIP_INFO = 1;   //物流信息
    public static final int SHIP_DETAIL = 2; // 物流详情界面
    /**
     * Shared by every adapter method as the only data source. Row index and list index are the
     * same, so bind logic that tests position (index 1, last index) depends on the order of this
     * list.
     */
    private ArrayList <ModulesBean> arrayList;
    private Context context;
    /**
     * Holds the most recently opened call dialog so its button listener can dismiss it. All phone
     * spans share this one field.
     */
    private AlertView alertViewServicePhone;

    public ArrayList <ModulesBean> getArrayList() {
        return arrayList;
    }

    /**
     * Only replaces the reference. The adapter is not notified here, so the caller must trigger a
     * refresh afterwards for the rows to change.
     */
    public void setArrayList(ArrayList <ModulesBean> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * The field is still unset during construction, so this always starts with an empty list, and
     * getItemCount returns 0 until data is supplied.
     */
    public ShippingInfoAdapter(Context context) {
        this.context = context;
        if (arrayList == null) {
            arrayList = new ArrayList <ModulesBean>();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Throws if position is outside the list, so the list must not shrink without a matching
        // notification.
        return arrayList.get(position).getModuleType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Inflates with attachToRoot false because RecyclerView attaches the item view itself.
        // Unknown types get BlankViewHolder, and the bind method leaves that holder untouched.
        switch (viewType) {
            case SHIP_HEADER://物流
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ship_num_layout, parent, false));
                break;
            case SHIP_INFO:  // 物流信息界面
                holder = new ShippingInfoViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_shipping_info_layout, parent, false));
                break;
            case SHIP_DETAIL:    // 物流详情界面
                holder = new ShippingDetailViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_shipping_datail_layout, parent, false));
                break;

            default:
                holder = new BlankViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_module_unknown, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The three instanceof blocks run one after another rather than as else-ifs, but a holder
        // belongs to only one class, so only one of them runs. A bean of an unexpected class
        // returns early and leaves the recycled view showing its old content.
        if (holder instanceof ShippingInfoViewHolder) {   //  物流信息
            if (!(arrayList.get(position) instanceof OrderPackageInfoVosBean)) return;
            final OrderPackageInfoVosBean orderPackageInfoVosBean = (OrderPackageInfoVosBean) arrayList.get(position);

            //设置物流进度图
            String shipState = StringUtil.stringCheckout(orderPackageInfoVosBean.getLaterestState());
            // Picks one of five progress images from the latest state code. For example, "202",
            // "211", "402", "412" and "404" all select image 4, and "3" and "311" select image 5.
            // Codes that are not listed, such as "4", "401" and "403", fall through to image 1,
            // the same image used for an empty state.
            if (shipState.equals("")) {
                Glide.with(context).load(R.drawable.shipping_progress_1).into(((ShippingInfoViewHolder) holder).ivShipProgress);
            } else if (shipState.equals("2") || shipState.equals("1")) {
                Glide.with(context).load(R.drawable.shipping_progress_2).into(((ShippingInfoViewHolder) holder).ivShipProgress);
            } else if (shipState.equals("201")) {
                Glide.with(context).load(R.drawable.shipping_progress_3).into(((ShippingInfoViewHolder) holder).ivShipProgress);
            } else if (shipState.equals("202") || shipState.equals("211") || shipState.equals("402") || shipState.equals("412") || shipState.equals("404")) {
                Glide.with(context).load(R.drawable.shipping_progress_4).into(((ShippingInfoViewHolder) holder).ivShipProgress);
            } else if (shipState.equals("3") || shipState.equals("311")) {
                Glide.with(context).load(R.drawable.shipping_progress_5).into(((ShippingInfoViewHolder) holder).ivShipProgress);
            } else {
                Glide.with(context).load(R.drawable.shipping_progress_1).into(((ShippingInfoViewHolder) holder).ivShipProgress);
            }
            // 设置订单状态
            String orderState = orderPackageInfoVosBean.getLaterestState();
            ((ShippingInfoViewHolder) holder).tvOrderState.setText(getShipStateDesc(orderState));

            // 设置产品信息
            ((ShippingInfoViewHolder) holder).tvProductInfo.setText(StringUtil.stringCheckout(orderPackageInfoVosBean.getDeliveryCompanyName()) + " (件数: " + orderPackageInfoVosBean.getTotalProductQty() + ")");

            // 设置物流图片 默认只显示第一个产品图片
            if (orderPackageInfoVosBean.getOrderItemImgVos() != null && orderPackageInfoVosBean.getOrderItemImgVos().size() > 0) {
                // Only the first product image is shown. The placeholder covers the time while it
                // loads, and the else branch covers a null or empty image list.
                String productUrl = orderPackageInfoVosBean.getOrderItemImgVos().get(0).getSpecImg();
                Glide.with(context).load(productUrl).placeholder(R.drawable.default_image).into(((ShippingInfoViewHolder) holder).ivProduct);
            } else {
                Glide.with(context).load(R.drawable.default_image).into(((ShippingInfoViewHolder) holder).ivProduct);
            }

            ((ShippingInfoViewHolder) holder).tvShipDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Concatenating with "" turns the delivery order id into the String that the
                    // detail screen's start method takes.
                    ShippingDetailActivity.start(v.getContext(), orderPackageInfoVosBean.getDeliveryOrderId() + "");
                }
            });

        }
        // 物流详情
        if (holder instanceof ShippingDetailViewHolder) {
            // Trace row. resetStyle runs first because holders are recycled: a holder last used
            // for the highlighted row would otherwise keep its big dot, black text or hidden
            // connector.
            if (!(arrayList.get(position) instanceof DeliveryOrderTraceItemVosBean)) return;
            DeliveryOrderTraceItemVosBean deliveryOrderTraceItemVosBean = (DeliveryOrderTraceItemVosBean) arrayList.get(position);

            ((ShippingDetailViewHolder) holder).resetStyle();
            // Index 1 is styled as the newest trace entry: a big dot, no line above it, and black
            // text. Any row at the last index hides its lower line, which ends the timeline. When
            // index 1 is also the last row, both lines are hidden.
            if (position == 1) {
                Glide.with(context).load(R.drawable.icon_dot_big_on).into(((ShippingDetailViewHolder) holder).imageview);
                ((ShippingDetailViewHolder) holder).viewTop.setVisibility(View.INVISIBLE);
                ((ShippingDetailViewHolder) holder).tvShipData.setTextColor(Color.BLACK);
                ((ShippingDetailViewHolder) holder).tvShipTime.setTextColor(Color.BLACK);
                ((ShippingDetailViewHolder) holder).tvShipState.setTextColor(Color.BLACK);
                ((ShippingDetailViewHolder) holder).tvShipContent.setTextColor(Color.BLACK);
                if (position == getItemCount() - 1) {   //当位置为第二个，并且同时也为最后一个时
                    ((ShippingDetailViewHolder) holder).viewBottom.setVisibility(View.INVISIBLE);
                }
            } else if (position == getItemCount() - 1) {   //当位置为最后一个时 竖线部分
                ((ShippingDetailViewHolder) holder).viewBottom.setVisibility(View.INVISIBLE);
            } else {
                ((ShippingDetailViewHolder) holder).viewTop.setVisibility(View.VISIBLE);
                ((ShippingDetailViewHolder) holder).viewBottom.setVisibility(View.VISIBLE);
            }

            //设置日期和时间
            String data = deliveryOrderTraceItemVosBean.getAcceptTime().trim();
            // The accept time is expected to look like "yyyy-MM-dd HH:mm:ss". substring(5,10)
            // gives "MM-dd", and substring(10,16) gives " HH:mm" with its leading space. A 10 to
            // 15 character value shows only the date, and anything shorter than 10 hides both
            // views.
            if (!TextUtils.isEmpty(data) && data.length() >= 10) {
                ((ShippingDetailViewHolder) holder).tvShipData.setVisibility(View.VISIBLE);
                ((ShippingDetailViewHolder) holder).tvShipData.setText(data.substring(5, 10));
                if (data.length() >= 16) {
                    ((ShippingDetailViewHolder) holder).tvShipTime.setVisibility(View.VISIBLE);
                    ((ShippingDetailViewHolder) holder).tvShipTime.setText(data.substring(10, 16));
                } else {
                    ((ShippingDetailViewHolder) holder).tvShipTime.setVisibility(View.INVISIBLE);
                }
            } else {
                ((ShippingDetailViewHolder) holder).tvShipData.setVisibility(View.INVISIBLE);
                ((ShippingDetailViewHolder) holder).tvShipTime.setVisibility(View.INVISIBLE);
            }

            //设置状态
            String orderState = "" + deliveryOrderTraceItemVosBean.getAction();
            ((ShippingDetailViewHolder) holder).tvShipState.setText(getShipStateDesc(orderState));

            //设置物流内容
            final String shipContent = StringUtil.stringCheckout(deliveryOrderTraceItemVosBean.getAcceptStation());
            ((ShippingDetailViewHolder) holder).tvShipContent.setMovementMethod(LinkMovementMethod.getInstance());//这句代码不可少
            // Phone numbers found in the text are turned into clickable spans. LinkMovementMethod,
            // set above, is what lets the TextView send taps to those spans.
            SpannableString spannableString = new SpannableString(shipContent);
            List <String> phoneNumList = getNumbers(shipContent);
            if (phoneNumList.size() > 0) {
                for (int i = 0; i < phoneNumList.size(); i++) {
                    // indexOf finds the first occurrence, so a number that appears twice gets a
                    // span only over its first occurrence, and each repeat places another span
                    // over that same range.
                    final int startIndex = shipContent.indexOf(phoneNumList.get(i));
                    final String phoneNumber = phoneNumList.get(i);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            // Builds the dialog with the number as its title, a cancel button and
                            // one extra "拨打" button, which arrives as position 0.
                            alertViewServicePhone = new AlertView(phoneNumber, "拨打电话", "取消", null,
                                    new String[]{"拨打"}, context, AlertView.Style.Alert, new OnItemClickListener() {
                                @Override
                                public void onItemClick(Object o, int position) {
                                    // Cancel only closes the dialog, and position 0 closes it and
                                    // then places the call. Any other position does nothing.
                                    switch (position) {
                                        case AlertView.CANCELPOSITION:
                                            alertViewServicePhone.dismiss();
                                            break;
                                        case 0:
                                            alertViewServicePhone.dismiss();
                                            Utils.phoneCall(context, phoneNumber);
                                            break;
                                    }
                                }
                            });
                            alertViewServicePhone.show();
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Draws number spans in an opaque coral red with no underline, in
                            // place of the default link styling.
                            ds.setColor(Color.argb(255, 255, 112, 112)); // 设置颜色
                            ds.setUnderlineText(false); // 去掉下划线
                        }
                    };
                    // The span covers exactly the matched characters. With INCLUSIVE_EXCLUSIVE,
                    // text inserted at the start joins the span and text inserted at the end does
                    // not.
                    spannableString.setSpan((clickableSpan), startIndex, (startIndex + phoneNumList.get(i).length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            ((ShippingDetailViewHolder) holder).tvShipContent.setText(spannableString);
        }
        // 物流头部布局
        if (holder instanceof HeaderViewHolder) {
            // A header holder bound to a bean of another class is left unchanged.
            if (arrayList.get(position) instanceof ShippingNameBean) {
                final ShippingNameBean shippingNameBean = (ShippingNameBean) arrayList.get(position);

                final String shipName = StringUtil.stringCheckout(shippingNameBean.getDeliveryCompanyName());
                final String shipCode = StringUtil.stringCheckout(shippingNameBean.getLogisticCode());
                ((HeaderViewHolder) holder).tvShipCode.setText(shipName + ": " + shipCode);
                ((HeaderViewHolder) holder).tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener copies the tracking code only, not the carrier name that is
                        // shown with it.
                        ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("物流单号", shipCode + "");
                        cm.setPrimaryClip(clipData);
                        Toast.makeText(v.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Null-safe, although the constructor already guarantees a list unless setArrayList is
        // given null.
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * 获取物流状态描述
     */
    private String getShipStateDesc(String shipState) {
        // Maps a status code string to display text. Null and any code that is not listed keep
        // this default. Some codes, such as "4", "401" and "403", have text here but no matching
        // progress image in onBindViewHolder.
        String shipStateDesc = "暂无物流信息";
        if (shipState != null) {
            if (shipState.equals("1")) {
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
        }

        return shipStateDesc;
    }

    /**
     * 获取物流信息电话
     */
    private List <String> getNumbers(String content) {
        // Runs two passes, so every mobile match is listed before any landline match, whatever
        // their order in the text.
        List <String> digitList = new ArrayList <String>();
        // Mobile pattern: 11 digits starting with 1, with the second digit 3, 4, 5, 7 or 8. After
        // 4 or 5, the third digit cannot be 4.
        String phoneNum = "1(3[0-9]|4[0-35-9]|5[0-35-9]|7[0-9]|8[0-9])\\d{8}";
        Pattern p = Pattern.compile(phoneNum);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String find = m.group().toString();
            digitList.add(find);
        }

        // Landline pattern: a 0-prefixed area code of 3 digits followed by an 8-digit number, or
        // of 4 digits followed by a 7 or 8 digit number. A dash separates the parts, and an
        // optional dash plus 1 to 4 digits adds an extension.
        String regex = "(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)";
        Pattern p1 = Pattern.compile(regex);
        Matcher m1 = p1.matcher(content);
        while (m1.find()) {
            String find = m1.group().toString();
            digitList.add(find);
        }

        return digitList;
    }

    /**
     * 头布局
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvShipCode;
        private TextView tvCopy;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tvShipCode = (TextView) itemView.findViewById(R.id.tv_ship_code);
            tvCopy = (TextView) itemView.findViewById(R.id.tv_copy);
        }
    }

    /**
     * 物流信息布局
     */
    class ShippingInfoViewHolder extends RecyclerView.ViewHolder {
        private TextView tvProductInfo;
        private TextView tvOrderState;
        private ImageView ivProduct;
        private ImageView ivShipProgress;
        private TextView tvShipDetail;

        public ShippingInfoViewHolder(View itemView) {
            super(itemView);
            tvProductInfo = (TextView) itemView.findViewById(R.id.tv_product_info);
            tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            ivProduct = (ImageView) itemView.findViewById(R.id.iv_product);
            ivShipProgress = (ImageView) itemView.findViewById(R.id.iv_ship_progress);
            tvShipDetail = (TextView) itemView.findViewById(R.id.tv_ship_detail);
        }
    }

    /**
     * 物流详细布局
     */
    class ShippingDetailViewHolder extends RecyclerView.ViewHolder {
        private TextView tvShipData;
        private TextView tvShipTime;
        private View viewTop;
        private ImageView imageview;
        private View viewBottom;
        private TextView tvShipState;
        private TextView tvShipContent;
        private Drawable dotDrawable;
        private ColorStateList[] textColors;


        public ShippingDetailViewHolder(View itemView) {
            super(itemView);
            tvShipData = (TextView) itemView.findViewById(R.id.tv_ship_data);
            tvShipTime = (TextView) itemView.findViewById(R.id.tv_ship_time);
            viewTop = itemView.findViewById(R.id.view_top);
            imageview = (ImageView) itemView.findViewById(R.id.imageview);
            viewBottom = itemView.findViewById(R.id.view_bottom);
            tvShipState = (TextView) itemView.findViewById(R.id.tv_ship_state);
            tvShipContent = (TextView) itemView.findViewById(R.id.tv_ship_content);
            // Captured once, from the freshly inflated layout, before any bind has changed them.
            // These are the default styles that resetStyle brings back.
            dotDrawable = imageview.getDrawable();
            // Stored in the order date, time, state, content. resetStyle reads them by these
            // indexes.
            textColors = new ColorStateList[]{tvShipData.getTextColors(), tvShipTime.getTextColors(),
                    tvShipState.getTextColors(), tvShipContent.getTextColors()};
        }

        private void resetStyle() {
            viewTop.setVisibility(View.VISIBLE);
            viewBottom.setVisibility(View.VISIBLE);
            // Cancels any pending Glide load into this ImageView. Otherwise a big-dot load started
            // for an earlier position could finish after the reset and overwrite the default dot.
            Glide.clear(imageview);
            imageview.setImageDrawable(dotDrawable);
            tvShipData.setTextColor(textColors[0]);
            tvShipTime.setTextColor(textColors[1]);
            tvShipState.setTextColor(textColors[2]);
            tvShipContent.setTextColor(textColors[3]);
        }
    }

}
