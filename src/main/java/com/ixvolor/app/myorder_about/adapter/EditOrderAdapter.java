/*
 * Drives a RecyclerView for editing an order before it is placed. Each row's view type comes from
 * its MultiTypeBean's getType, with an optional header row at position 0 whose text comes from
 * strContent. There are rows for the address, each child order and a service entry. On each bind
 * the adapter first wires the holder's clicks to its own listeners, then calls the holder's own
 * bind with the matching bean. When the header is shown, adapter position p maps to data index p -
 * 1. Child order rows keep the coupon-or-promotion choice in the bean's lastSelect, recompute
 * discount, freight and total, and store that total back into the bean. They then fire the amount
 * listener so the caller can add up all orders.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.OrderSettlesAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.MultiTypeBean;
import com.ixvolor.app.myorder_about.activity.InvoiceInfoActivity;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.ServiceViewBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class EditOrderAdapter extends RecyclerView.Adapter<MultiTypeViewHolder> {

    /**
     * Values stored through setLastSelect on a child order bean; -1 there means no choice has been
     * recorded yet, as the bind checks.
     */
    public static final int COUPON = 0;
    public static final int PROMOTION = 1;
    public static final int NOTHING = 2;

    /**
     * View types; they must match the values that the beans return from getType. Type 0 is taken
     * by the header row, which getItemViewType returns for position 0 when the header is on.
     */
    public static final int TYPE_ADDRESS = 1;
    public static final int TYPE_CHILD_ORDER = 2;
    public static final int TYPE_SERVICE_VIEW = 3;

    /**
     * Backing list; null gives zero rows. With the header on, row p shows data.get(p - 1).
     */
    private List<MultiTypeBean> data;

    /**
     * Set only through setHeaderView together with strContent; it decides both the extra row and
     * the index shift used throughout binding.
     */
    private boolean headerView = false;
    /**
     * Read by the inner HeaderViewHolder at bind time, so changing it needs a rebind to show.
     */
    public String strContent = "";

    private OnCouponClickListener onCouponClickListener;
    private OnPromotionClickListener onPromotionClickListener;
    private OnAmountChangeListener onAmountChangeListener;
    private OnServiceClickListener onServiceClickListener;
    private OnInvoiceClickListener onInvoiceClickListener;
    private OnAddressClickListener onAddressClickListener;


    /**
     * Picks the holder class from the view type; a type outside 0 to 3 leaves holder null and
     * returns it. itemCount is used only for the log line.
     */
    @Override
    public MultiTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MultiTypeViewHolder holder = null;
        int itemCount = getItemCount();
        LogUtil.e("------------", "itemCount = " + itemCount + "\n" + "viewtype = " + viewType);
        switch (viewType) {
            case TYPE_ADDRESS:
                holder = new AddressViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_edit_order_address_layout, parent, false));
                break;
            case TYPE_CHILD_ORDER:
                holder = new ChildOrderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_child_order, parent, false));
                break;
            case TYPE_SERVICE_VIEW:
                holder = new ServiceViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.app_service_view, parent, false));
                break;
            case 0:
                holder = new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.edit_order_figt_info_layout, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Listeners are attached before the holder's own bind, so a holder that fires callbacks during
     * its bind already has them. Each listener captures the position this bind was given.
     */
    @Override
    public void onBindViewHolder(MultiTypeViewHolder holder, final int position) {
        // The address callback passes the raw adapter position, not shifted for the header.
        if (holder instanceof AddressViewHolder) {
            ((AddressViewHolder) holder).setOnSelectAddressLisnter(new AddressViewHolder.OnSelectAddressLisnter() {
                @Override
                public void onClick(View v) {
                    if (onAddressClickListener != null) {
                        onAddressClickListener.onClick(v, position);
                    }
                }
            });
        }

        // Coupon, promotion and invoice clicks report the data index and its bean. For example,
        // with the header on, a tap on position 3 reports index 2 and data.get(2).
        if (holder instanceof ChildOrderViewHolder) {
            ((ChildOrderViewHolder) holder).rlCoupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //优惠券
                    if (onCouponClickListener != null) {
                        if(headerView)
                        onCouponClickListener.onClick(v, position - 1, data.get(position - 1));
                        else onCouponClickListener.onClick(v,position,data.get(position));
                    }
                }
            });

            ((ChildOrderViewHolder) holder).rlPromotion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //满减
                    if (onPromotionClickListener != null) {
                        if(headerView)
                        onPromotionClickListener.onClick(v, position - 1, data.get(position - 1));
                        else onPromotionClickListener.onClick(v,position,data.get(position));
                    }
                }
            });
            ((ChildOrderViewHolder) holder).setOnAmountChangeListener(new ChildOrderViewHolder.OnAmountChangeListener() {
                @Override
                public void onChanged() {
                    if (onAmountChangeListener != null) {
                        onAmountChangeListener.onChanged();
                    }
                }
            });

            ((ChildOrderViewHolder) holder).setOnCouponClickListener(new ChildOrderViewHolder.OnCouponClickListener() {
                @Override
                public void onClicked(View view) {
                    if (onCouponClickListener != null) {
                        if(headerView)
                        onCouponClickListener.onClick(view, position - 1, data.get(position - 1));
                        else onCouponClickListener.onClick(view,position,data.get(position));
                    }
                }
            });

            ((ChildOrderViewHolder)holder).rlInvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onInvoiceClickListener != null){
                        if(headerView)
                        onInvoiceClickListener.onInvoiceClick(v,position-1,data.get(position-1));
                        else onInvoiceClickListener.onInvoiceClick(v,position,data.get(position));
                    }
                }
            });
        }

        // The whole service row is one click target, with no position or bean passed on.
        if (holder instanceof ServiceViewHolder) {
            ((ServiceViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onServiceClickListener != null) {
                        onServiceClickListener.onClick(v);
                    }
                }
            });
        }

        // The header receives an empty string as data, because its bind shows strContent instead.
        if(headerView && position == 0){
            holder.onBindViewHolder(holder,position,"");
        }else {
            if(headerView) {
                holder.onBindViewHolder(holder, position, data.get(position-1));
            }else{
                holder.onBindViewHolder(holder,position,data.get(position));
            }
        }

    }

    /**
     * With data null, super gives the default type 0, but getItemCount returns 0 then, so no row
     * asks for it.
     */
    @Override
    public int getItemViewType(int position) {
        if(data == null)return super.getItemViewType(position);
        if(headerView){
            return position == 0?0 :data.get(position - 1).getType();
        }else{
            return data.get(position).getType();
        }
    }

    /**
     * Adds one row for the header. For example, 3 beans with the header on give 4 rows.
     */
    @Override
    public int getItemCount() {
        if(data == null)return 0;
        if(headerView){
            return data.size() + 1;
        }else{
            return data.size();
        }
    }

    /**
     * Creates and keeps an empty list when none is set, so callers can add to it directly; nothing
     * here notifies the RecyclerView of such additions.
     */
    public List<MultiTypeBean> getData() {
        if (data == null) data = new ArrayList<>();
        return data;
    }

    /**
     * Replaces the list reference only; no change notification is sent here.
     */
    public void setData(List<MultiTypeBean> data) {
        this.data = data;
    }

    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener;
    }

    public void setOnPromotionClickListener(OnPromotionClickListener onPromotionClickListener) {
        this.onPromotionClickListener = onPromotionClickListener;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.onAmountChangeListener = onAmountChangeListener;
    }

    public void setOnServiceClickListener(OnServiceClickListener onServiceClickListener) {
        this.onServiceClickListener = onServiceClickListener;
    }
    public void setOnInvoiceClickListener(OnInvoiceClickListener onInvoiceClickListener){
        this.onInvoiceClickListener = onInvoiceClickListener;
    }


    public void setOnAddressClickListener(OnAddressClickListener onAddressClickListener) {
        this.onAddressClickListener = onAddressClickListener;
    }

    /**
     * Refreshes every row, because turning the header on or off shifts every position by one.
     */
    public void setHeaderView(boolean haveHeader,String strContent) {
        this.headerView = haveHeader;
        this.strContent = strContent;
        notifyDataSetChanged();
    }

    /**
     * The position here is already the data index, with the header subtracted by the adapter.
     */
    public interface OnCouponClickListener {
        void onClick(View view, int position, MultiTypeBean data);
    }

    public interface OnPromotionClickListener {
        void onClick(View view, int position, MultiTypeBean data);
    }

    /**
     * Fired after any child order row recomputes its amounts.
     */
    public interface OnAmountChangeListener {
        void onChanged();
    }

    /**
     * Carries no position, because the service row has no bean-driven content to identify.
     */
    public interface OnServiceClickListener {
        void onClick(View view);
    }
    /**
     * The position is the data index, shifted the same way as for coupon clicks.
     */
    public interface OnInvoiceClickListener{
        void onInvoiceClick(View view,int position,MultiTypeBean data);
    }
    /**
     * The position is the raw adapter position.
     */
    public interface OnAddressClickListener{
        void onClick(View view,int position);
    }

    /**
     * Its bind does nothing; the row shows only its inflated layout, and its click is set by the
     * adapter.
     */
    static class ServiceViewHolder extends MultiTypeViewHolder<ServiceViewHolder, ServiceViewBean> {

        public ServiceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getLayoutId() {
            return R.layout.app_service_view;
        }

        @Override
        public int getLayoutType() {
            return TYPE_SERVICE_VIEW;
        }

        @Override
        public void onBindViewHolder(ServiceViewHolder holder, int position, ServiceViewBean data) {

        }
    }

    /**
     * Binds one child order: product list, item count, remark, a coupon/promotion pair of
     * checkboxes kept exclusive through lastSelect, and the invoice row. Its two listener fields
     * are set by the adapter before every bind.
     */
    static class ChildOrderViewHolder extends MultiTypeViewHolder<ChildOrderViewHolder,OrderSettleResultBean> {

        private CheckBox cbCoupon;
        private CheckBox cbPromotion;
        private CheckBox cbInvoice;
        private TextView tvCouponPrice;
        private TextView tvPromotionDesc;
        private TextView tvFreightName;
        private TextView tvTotalCount;
        private TextView tvTotalAmount;
        private TextView tvFreight;
        private TextView tvYouhui;
        private TextView tvRemark;
        private TextView tvOrderSortNum;
        private TextView tvInvoiceTitle;
        private TextView tvFreightTip;
        private View invoiceDivider;
        private ImageView ivOverseaTag;
        private EditText etRemark;
        /**
         * Kept between binds so that a recycled holder can drop the watcher that writes into the
         * previous bean.
         */
        private TextWatcher remarkWatcher;
        private RelativeLayout rlPromotion;
        private RelativeLayout rlCoupons;
        private RelativeLayout rlInvoice;
        private ImageView ivPromotionRec;
        private ImageView ivCouponRec;

        /**
         * Called from the coupon checkbox listener when a checked coupon has a zero deduction.
         */
        private OnCouponClickListener onCouponClickListener;

        /**
         * Called at the end of every countTotalAmount run.
         */
        private OnAmountChangeListener onAmountChangeListener;

        private AdaptiveLinearLayout allOrderList;

        public ChildOrderViewHolder(View itemView) {
            super(itemView);

            allOrderList = (AdaptiveLinearLayout) itemView.findViewById(R.id.all_order_list);

            rlCoupons = (RelativeLayout) itemView.findViewById(R.id.rl_coupons);
            cbCoupon = (CheckBox) itemView.findViewById(R.id.cb_coupon);
            ivCouponRec = (ImageView) itemView.findViewById(R.id.iv__coupon_rec);
            tvCouponPrice = (TextView) itemView.findViewById(R.id.tv_coupon_price);
            rlPromotion = (RelativeLayout) itemView.findViewById(R.id.rl_promotion);
            cbPromotion = (CheckBox) itemView.findViewById(R.id.cb_promotion);
            ivPromotionRec = (ImageView) itemView.findViewById(R.id.iv_promotion_rec);
            tvPromotionDesc = (TextView) itemView.findViewById(R.id.tv_promotion_desc);

            tvFreightName = (TextView) itemView.findViewById(R.id.tv_freight_name);
            tvFreight = (TextView) itemView.findViewById(R.id.tv_freight);
            tvYouhui = (TextView) itemView.findViewById(R.id.tv_youhui);
            tvRemark = (TextView) itemView.findViewById(R.id.tv_remark);
            tvOrderSortNum = (TextView) itemView.findViewById(R.id.tv_order_sort_num);
            tvTotalCount = (TextView) itemView.findViewById(R.id.tv_total_count);
            tvTotalAmount = (TextView) itemView.findViewById(R.id.tv_total_amount);
            ivOverseaTag = (ImageView) itemView.findViewById(R.id.iv_oversea_tag);
            etRemark = (EditText) itemView.findViewById(R.id.et_remark);

            rlInvoice = (RelativeLayout)itemView.findViewById(R.id.rl_invoice);
            tvInvoiceTitle = (TextView)itemView.findViewById(R.id.tv_invoice_title);
            cbInvoice = (CheckBox)itemView.findViewById(R.id.cb_invoice);
            tvFreightTip = (TextView)itemView.findViewById(R.id.tv_freight_tip);
            invoiceDivider = itemView.findViewById(R.id.invoice_divider);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_child_order;
        }

        @Override
        public int getLayoutType() {
            return TYPE_CHILD_ORDER;
        }

        /**
         * All view state is reset from the bean, because holders are recycled across orders.
         * Checkbox listeners are detached while the state is restored, so restoring does not count
         * as a user choice.
         */
        @Override
        public void onBindViewHolder(final ChildOrderViewHolder holder, final int position, final OrderSettleResultBean data) {
            //订单序号
            holder.tvOrderSortNum.setText("订单" + data.getOrderSortNum());
            //海淘标签
            if (data.isOverseaOrder()) {
                holder.ivOverseaTag.setVisibility(View.VISIBLE);
            } else {
                holder.ivOverseaTag.setVisibility(View.GONE);
            }
            //商品列表
            holder.allOrderList.setAdapter(new OrderSettlesAdapter(holder.itemView.getContext(), data.getOrderSettles()));
            //商品总件数
            int count = 0;
            // Adds up product quantities across all settle lines. For example, lines with
            // quantities 2 and 3 show a count of 5.
            for (int i = 0; i < data.getOrderSettles().size(); i++) {
                count += data.getOrderSettles().get(i).getProductQty();
            }
            holder.tvTotalCount.setText("共" + count + "件");
            //订单备注，先移除上次绑定的监听，避免改写其他订单的备注
            if (remarkWatcher != null) {
                etRemark.removeTextChangedListener(remarkWatcher);
            }
            // The text is set after the old watcher is removed and before the new one is added, so
            // filling the field writes into no bean.
            etRemark.setText(StringUtil.stringCheckout(data.getRemark()));
            remarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit is copied into the bean at once, so the remark survives scrolling
                    // and recycling.
                    data.setRemark(s.toString()+"");
                }
            };
            etRemark.addTextChangedListener(remarkWatcher);

            //判断是否为满减优惠
            String promotionDesc = "";
            boolean havePromotion = false;
            // A promotion counts only when the full-decrease deduction is above zero. The names
            // are joined with ';' and the last ';' is cut off, so "A;B;" shows as "A;B".
            if (data.getFullDecreasePromotionDeduction().compareTo(new BigDecimal(0)) > 0) {
                //遍历取满减描述
                for (int i = 0; i < data.getPromotionProductInfoVos().size(); i++) {
                    promotionDesc = promotionDesc + data.getPromotionProductInfoVos().get(i).getPromotionName() + ";";
                }

                if (TextUtils.isEmpty(promotionDesc)) {
                    holder.rlPromotion.setVisibility(View.GONE);
                } else {
                    holder.rlPromotion.setVisibility(View.VISIBLE);
                    holder.tvPromotionDesc.setText(promotionDesc.substring(0, promotionDesc.length() - 1));
                    havePromotion = true;
                }

                //判断记录是不是第一次点
                holder.cbCoupon.setOnCheckedChangeListener(null);
                holder.cbPromotion.setOnCheckedChangeListener(null);
                // With no recorded choice, the promotion is picked and recorded as PROMOTION.
                // Otherwise the boxes mirror lastSelect, and any value other than COUPON checks
                // the promotion.
                if(data.getLastSelect() == -1){
                    //第一次点
                    holder.cbPromotion.setChecked(true);
                    data.setLastSelect(PROMOTION);
                }else if(data.getLastSelect() == COUPON){
                    cbCoupon.setChecked(true);
                    cbPromotion.setChecked(false);
                }else {
                    cbCoupon.setChecked(false);
                    cbPromotion.setChecked(true);
                }

            }else{
                // The promotion row is hidden, yet the boxes are still restored from lastSelect.
                // With -1, only the promotion box is cleared here, and the coupon block below
                // decides the coupon box.
                holder.rlPromotion.setVisibility(View.GONE);
                //移除监听，下面改变状态避免触发监听
                holder.cbCoupon.setOnCheckedChangeListener(null);
                holder.cbPromotion.setOnCheckedChangeListener(null);
                //按上次的选择恢复勾选状态
                if(data.getLastSelect() == -1){
                    holder.cbPromotion.setChecked(false);
                }
                if(data.getLastSelect() == COUPON){
                    holder.cbCoupon.setChecked(true);
                    holder.cbPromotion.setChecked(false);
                }
                if(data.getLastSelect() == PROMOTION){
                    holder.cbCoupon.setChecked(false);
                    holder.cbPromotion.setChecked(true);
                }
                if(data.getLastSelect() == NOTHING){
                    holder.cbCoupon.setChecked(false);
                    holder.cbPromotion.setChecked(false);
                }
            }

            //判断可用优惠券数量
            if (data.getAvaliableCouponCount() == 0) {
                holder.cbCoupon.setEnabled(false);
                holder.cbCoupon.setChecked(false);
            } else {
                cbCoupon.setEnabled(true);
                if(data.getLastSelect() == -1){
                    if (havePromotion) {
                        cbCoupon.setChecked(false);
                    } else {
                        cbCoupon.setChecked(true);
                        data.setLastSelect(COUPON);
                    }
                }

            }

            // The label shows the deduction name when there is one, and otherwise the number of
            // available coupons.
            if (!TextUtils.isEmpty(data.getDeductionName())) {
                holder.tvCouponPrice.setText(data.getDeductionName());
            } else {
                holder.tvCouponPrice.setText("您有" + data.getAvaliableCouponCount() + "张优惠券可用");
            }

            // Unchecking the recorded choice checks it again, so the user can only switch by
            // checking the other box. A zero deduction reports the tap, unchecks the box and
            // returns without recording. Otherwise COUPON is recorded before the promotion box is
            // cleared, so the promotion listener does not check itself again.
            holder.cbCoupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!isChecked &&
                            data.getLastSelect() == COUPON)
                        holder.cbCoupon.setChecked(true);
                    if(isChecked) {
                        //判断优惠金额是不是0，如果是0，排除点击事件，提示用户
                        if(new BigDecimal(0).compareTo(data.getDeduction()) == 0){
                            holder.onCouponClickListener.onClicked(holder.cbCoupon);
                            holder.cbCoupon.setChecked(false);
                            return;
                        }
                            data.setLastSelect(COUPON);
                            holder.cbPromotion.setChecked(false);
                            countTotalAmount(holder, position, data);
                    }
                }
            });
            // Mirrors the coupon listener without the zero-deduction check. PROMOTION is recorded
            // first so that clearing the coupon box is not undone by the coupon listener.
            holder.cbPromotion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(!isChecked &&
                            data.getLastSelect() == PROMOTION)holder.cbPromotion.setChecked(true);
                    if(isChecked) {
                        data.setLastSelect(PROMOTION);
                        holder.cbCoupon.setChecked(false);
                        countTotalAmount(holder, position, data);
                    }
                }
            });

            // Runs after this bind returns, on the UI thread, with the restored selection and the
            // listeners above in place. It fills the discount, freight and total fields and fires
            // the amount listener.
            holder.itemView.post(new Runnable() {
                @Override
                public void run() {
                    countTotalAmount(holder, position, data);
                }
            });

            //发票
            cbInvoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.setInvoiceChecked(isChecked);
                }
            });
            // Invoice types ZERO and THREE show one label and TWO another, both checked; any other
            // type shows the third label, unchecked.
            if(data.getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_ZERO||data.getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_THREE) {
                tvInvoiceTitle.setText("普通发票");
                cbInvoice.setChecked(true);
            }else if(data.getInvoiceType() == InvoiceInfoActivity.INVOICE_TYPE_TWO){
                tvInvoiceTitle.setText("增值税发票");
                cbInvoice.setChecked(true);
            }else {
                tvInvoiceTitle.setText("不开发票");
                cbInvoice.setChecked(false);
            }

            // The divider follows the invoice row, so a hidden row leaves no stray line.
            if(data.isApplyInvoice()){
                rlInvoice.setVisibility(View.VISIBLE);
                invoiceDivider.setVisibility(View.VISIBLE);
            }else {
                rlInvoice.setVisibility(View.GONE);
                invoiceDivider.setVisibility(View.GONE);
            }
        }

        //根据勾选优惠券/满减 计算运费
        private void countTotalAmount(ChildOrderViewHolder holder,int position,OrderSettleResultBean data){
            if (holder.cbCoupon.isChecked()) {
                //选中优惠券
                BigDecimal youhui = data.getDeduction();
                //还要看商品是否满减
                if(data.getTotalOtherPromotionDeduction() != null) {
                    youhui = youhui.add(data.getTotalOtherPromotionDeduction());
                }
                BigDecimal total = data.getProductTotalAmount().subtract(youhui);

                BigDecimal deliveryFee;
                //免邮费门槛
                    if (total.compareTo(data.getDeliveryFeeThreshold()) == 1
                            || total.compareTo(data.getDeliveryFeeThreshold()) == 0) {
                        //免邮
                        deliveryFee = new BigDecimal(0);
                    } else {
                        deliveryFee = data.getDeliveryStandard();
                    }
                holder.tvYouhui.setText("-¥ " + Utils.numBigDecimalStatic(youhui));
                holder.tvFreight.setText("¥ " + Utils.numBigDecimalStatic(deliveryFee));
                holder.tvTotalAmount.setText("¥ " + Utils.numBigDecimalStatic(total.add(deliveryFee)));

                //添加免邮提示
                data.setTotalAmount(total.add(deliveryFee));
                // The freight tip shows only while a fee above zero is charged; INVISIBLE keeps
                // its space in the layout.
                if(deliveryFee.compareTo(BigDecimal.ZERO) <= 0){
                    tvFreightTip.setVisibility(View.INVISIBLE);
                }else {
                    tvFreightTip.setVisibility(View.VISIBLE);
                }

            }
            // Same calculation as the coupon branch, with the full-decrease deduction as the base
            // discount.
            if (holder.cbPromotion.isChecked()) {

                BigDecimal youhui = data.getFullDecreasePromotionDeduction();
                if(data.getTotalOtherPromotionDeduction() != null) {
                    youhui = youhui.add(data.getTotalOtherPromotionDeduction());
                }

                BigDecimal total = data.getProductTotalAmount().subtract(youhui);


                BigDecimal deliveryFee;
                //免邮费门槛
                if (total.compareTo(data.getDeliveryFeeThreshold()) == 1
                        || total.compareTo(data.getDeliveryFeeThreshold()) == 0) {
                    //免邮
                    deliveryFee = new BigDecimal(0);
                } else {
                    deliveryFee = data.getDeliveryStandard();
                }
                holder.tvYouhui.setText("-¥ " + Utils.numBigDecimalStatic(youhui));
                holder.tvFreight.setText("¥ " + Utils.numBigDecimalStatic(deliveryFee));
                holder.tvTotalAmount.setText("¥ " + Utils.numBigDecimalStatic(total.add(deliveryFee)));

                //添加免邮提示
                data.setTotalAmount(total.add(deliveryFee));
                if(deliveryFee.compareTo(BigDecimal.ZERO) <= 0){
                    tvFreightTip.setVisibility(View.INVISIBLE);
                }else {
                    tvFreightTip.setVisibility(View.VISIBLE);
                }
            }

            //都不勾选，则勾选上满减优惠
            if (!holder.cbCoupon.isChecked() && !holder.cbPromotion.isChecked()) {
                holder.cbPromotion.setChecked(true);
            }

            //汇总订单总价
            if (holder.onAmountChangeListener != null) {
                holder.onAmountChangeListener.onChanged();
            }
        }

        /**
         * Replaced by the adapter on every bind, with a listener that captures that bind's
         * position.
         */
        public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
            this.onCouponClickListener = onCouponClickListener;
        }

        public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
            this.onAmountChangeListener = onAmountChangeListener;
        }

        public interface OnCouponClickListener {
            void onClicked(View view);
        }

        public interface OnAmountChangeListener {
            void onChanged();
        }
    }

    /**
     * Not static, because its bind reads the adapter's strContent. Its layout id and type are both
     * 0, matching the header view type.
     */
    class HeaderViewHolder extends MultiTypeViewHolder{

        private TextView tvContent;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        }

        @Override
        public int getLayoutId() {
            return 0;
        }

        @Override
        public int getLayoutType() {
            return 0;
        }

        @Override
        public void onBindViewHolder(MultiTypeViewHolder holder, int position, Object data) {
            // The data argument is ignored; the text comes only from strContent.
            tvContent.setText(StringUtil.stringCheckout(strContent));
        }
    }

    /**
     * Shows either the add-address prompt or the receiver's details, and sends row clicks to the
     * listener that the adapter sets before each bind.
     */
    static class AddressViewHolder extends MultiTypeViewHolder<AddressViewHolder,MultiTypeBean>{

        private RelativeLayout rlUserAddress;
        private TextView tvAddAddress;
        private TextView tvUserName;
        private TextView tvUserPhoneNumber;
        private TextView tvUserAddress;

        private OnSelectAddressLisnter onSelectAddressLisnter;

        public AddressViewHolder(View itemView) {
            super(itemView);

            tvAddAddress = (TextView) itemView.findViewById(R.id.tv_add_address);
            rlUserAddress = (RelativeLayout) itemView.findViewById(R.id.rl_user_address);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvUserPhoneNumber = (TextView) itemView.findViewById(R.id.tv_user_phone_number);
            tvUserAddress = (TextView) itemView.findViewById(R.id.tv_user_address);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_edit_order_address_layout;
        }

        @Override
        public int getLayoutType() {
            return TYPE_ADDRESS;
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position, MultiTypeBean data) {
            // A bean that is not a ShippingInfoBean, or an empty one, shows the add-address prompt
            // and hides the details block.
            if(data instanceof ShippingInfoBean){
                if(((ShippingInfoBean)data).isEmpty()){
                    holder.tvAddAddress.setVisibility(View.VISIBLE);
                    holder.rlUserAddress.setVisibility(View.GONE);
                }else{
                    holder.tvAddAddress.setVisibility(View.GONE);
                    holder.rlUserAddress.setVisibility(View.VISIBLE);
                    holder.tvUserName.setText(""+((ShippingInfoBean)data).getReceiverName());
                    // Province, city, county and detail are joined with no separator between them.
                    holder.tvUserAddress.setText(((ShippingInfoBean)data).getProvinceName() + ((ShippingInfoBean)data).getCityName()
                    + ((ShippingInfoBean)data).getCountyName() + ((ShippingInfoBean)data).getAddressDetail());
                    holder.tvUserPhoneNumber.setText(StringUtil.blurPhoneNumber(""+((ShippingInfoBean)data).getReceiverMobile()));
                }
            }else {
                holder.tvAddAddress.setVisibility(View.VISIBLE);
                holder.rlUserAddress.setVisibility(View.GONE);
            }

            // The listener field is read at click time, so the one set by the adapter's latest
            // bind is used.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(onSelectAddressLisnter != null){
                        onSelectAddressLisnter.onClick(v);
                    }
                }
            });

        }

        public void setOnSelectAddressLisnter(OnSelectAddressLisnter onSelectAddressLisnter){
            this.onSelectAddressLisnter = onSelectAddressLisnter;
        }

        interface OnSelectAddressLisnter{
            void onClick(View view);
        }
    }
}
