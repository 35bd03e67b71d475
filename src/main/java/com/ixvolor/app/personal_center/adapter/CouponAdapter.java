/*
 * Shows a coupon list whose rows come in three kinds, each chosen by the bean's own view type: a
 * header row for not using a coupon, a coupon row, and a code-entry row for redeeming a code.
 * canChoose switches between a picking mode, where a checkbox is shown and the use-now button is
 * hidden, and a browsing mode, where use-now opens CouponStoreActivity for that coupon. Row,
 * checkbox and header clicks all report a list position to one OnItemClickListener. Binding the
 * row four from the end calls OnLoadMoreListener while canLoadMore is true.
 */
package com.ixvolor.app.personal_center.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ModulesAdapter;
import com.ixvolor.app.personal_center.activity.CouponStoreActivity;
import com.ixvolor.app.personal_center.bean.CouponListBean;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.smoothcheckbox.SmoothCheckBox;

import java.util.List;

public class CouponAdapter extends RecyclerView.Adapter {
    /**
     * Values returned by CouponListBean.getViewType; any other value falls through to the
     * unknown-module placeholder in onCreateViewHolder.
     */
    public static final int VIEWTYPE_HEADER=1;
    public static final int VIEWTYPE_COUPON=0;
    public static final int VIEWTYPE_GETCOUPON=2;
    private Context context;
    private List<CouponListBean> list;
    private boolean canChoose;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private OnGetCouponButtonClickListener onGetCouponButtonClickListener;
    /**
     * Compared with each bound position to set the checkbox, so a value that matches no row (such
     * as -1) leaves every row unchecked.
     */
    private int checkedPosition;//当前被选中的条目位置
    /**
     * Public switch read on every bind; when false, no bind ever calls onLoadMore.
     */
    public boolean canLoadMore=true;

    public CouponAdapter(Context context, List<CouponListBean> list,int checkedPosition,boolean canChoose){
        this.context=context;
        this.list=list;
        this.checkedPosition=checkedPosition;
        this.canChoose=canChoose;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list gives the coupon type, though getItemCount then reports 0, so no row asks.
        return null==list?VIEWTYPE_COUPON:list.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the index, not the coupon, so they change when rows shift.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder=null;
        if(viewType==VIEWTYPE_HEADER){
            View header=LayoutInflater.from(context).inflate(R.layout.item_coupon_header,parent,false);
            holder=new NotUseCouponViewHolder(header);
        }else if(viewType==VIEWTYPE_COUPON){//优惠券
            View view=LayoutInflater.from(context).inflate(R.layout.item_coupon,parent,false);
            holder=new CouponViewHolder(view,viewType);
        }else if(viewType==VIEWTYPE_GETCOUPON){//兑换码
            View view=LayoutInflater.from(context).inflate(R.layout.item_get_coupon,parent,false);
            holder=new GetCouponViewHolder(view);
        }else{
            // Inflated with no parent, so the layout's root layout parameters are not applied;
            // onBindViewHolder binds nothing into this holder and only runs the load-more check.
            holder=new ModulesAdapter.DefaultViewHolder(LayoutInflater.from(context).inflate(R.layout.item_module_unknown,null));
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        return null==list?0:list.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CouponViewHolder) {//普通已到账券
            if (getItemViewType(position)==VIEWTYPE_COUPON) {
                // Used, expired, and (in picking mode only) not-usable coupons all get grey text
                // and no use-now button; the branches are tested in that order, and only the final
                // else gets the active colours.
                if (list.get(position).isUsed()){//已使用 文字为黑色
                    ((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponDeduction.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponTitle.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponYuan.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);
                }else if (list.get(position).isExpired()){
                    ((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponDeduction.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponTitle.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponYuan.setTextColor(context.getResources().getColor(R.color.light_black));
                    ((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);
                }else if (!list.get(position).isCanUsed()&&canChoose){
                        ((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(context.getResources().getColor(R.color.light_black));
                        ((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.light_black));
                        ((CouponViewHolder) holder).tvCouponDeduction.setTextColor(context.getResources().getColor(R.color.light_black));
                        ((CouponViewHolder) holder).tvCouponTitle.setTextColor(context.getResources().getColor(R.color.light_black));
                        ((CouponViewHolder) holder).tvCouponYuan.setTextColor(context.getResources().getColor(R.color.light_black));
                        ((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);

                    }else{//未使用
                        ((CouponViewHolder) holder).tvCouponLimitDesc.setTextColor(Color.parseColor("#FF7070"));
                        ((CouponViewHolder) holder).tvCouponEffective.setTextColor(context.getResources().getColor(R.color.base_text_color));
                        ((CouponViewHolder) holder).tvCouponDeduction.setTextColor(Color.BLACK);
                        ((CouponViewHolder) holder).tvCouponTitle.setTextColor(Color.BLACK);
                        ((CouponViewHolder) holder).tvCouponYuan.setTextColor(Color.BLACK);
                    // Even a usable coupon shows no use-now button in picking mode, because
                    // choosing goes through the checkbox.
                    if(canChoose){
                        ((CouponViewHolder) holder).tvCouponUse.setVisibility(View.GONE);
                    }else {
                        ((CouponViewHolder) holder).tvCouponUse.setVisibility(View.VISIBLE);
                        ((CouponViewHolder) holder).tvCouponUse.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(context, CouponStoreActivity.class);
                                // Uses the position captured at bind time, so it reads whatever
                                // coupon sits at that index when the button is tapped.
                                intent.putExtra("couponId",list.get(position).getId());
                                intent.putExtra("title",list.get(position).getTitle());
                                context.startActivity(intent);
                            }
                        });
                    }
                }

                ((CouponViewHolder) holder).tvCouponLimitDesc.setText(""+list.get(position).getLimitDesc());
                    ((CouponViewHolder) holder).scbCouponChoose.setOnCheckedChangeListener(null);
                    ((CouponViewHolder) holder).scbCouponChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener!=null) {
                                onItemClickListener.onClick(position);
                            }
                        }
                    });

                if(canChoose){
                        ((CouponViewHolder) holder).scbCouponChoose.setVisibility(View.VISIBLE);
                }else {
                        ((CouponViewHolder) holder).scbCouponChoose.setVisibility(View.GONE);
                    }
                    // Set on every bind because holders are recycled, so a reused view does not
                    // keep another row's check state.
                    if (checkedPosition==position){
                        ((CouponViewHolder) holder).scbCouponChoose.setChecked(true);
                    }else{
                        ((CouponViewHolder) holder).scbCouponChoose.setChecked(false);
                    }

                // Only status 0 shows the tag; the tag text is written again below whatever the
                // status is.
                if (list.get(position).getStatus()==0){
                    ((CouponViewHolder) holder).tvCouponTag.setText(list.get(position).getStatusDesc());
                    ((CouponViewHolder) holder).tvCouponTag.setVisibility(View.VISIBLE);
                }else{
                    ((CouponViewHolder) holder).tvCouponTag.setVisibility(View.GONE);
                }

                    ((CouponViewHolder) holder).tvRange.setText(StringUtil.stringCheckout(list.get(position).getCouponTag()));
                    ((CouponViewHolder) holder).tvCouponDeduction.setText("" + list.get(position).getDeduction());
                    ((CouponViewHolder) holder).tvCouponTitle.setText("" + list.get(position).getTitle());
                    ((CouponViewHolder) holder).tvCouponEffective.setText(list.get(position).getEffectiveFrom() + "至" + list.get(position).getEffectiveTo());

                    ((CouponViewHolder) holder).tvCouponTag.setText(""+list.get(position).getStatusDesc());
                if (list.get(position).isCanUsed()){
                }
            }
            (holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null) {
                        onItemClickListener.onClick(position);
                    }
                }
            });
        }else if(holder instanceof GetCouponViewHolder) {//兑换码
            ((GetCouponViewHolder) holder).editText.setText("");
            ((GetCouponViewHolder) holder).tvGetCoupon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGetCouponButtonClickListener!=null) {
                        // Read and trimmed at tap time; an empty code is passed on as it is, with
                        // no check here.
                        String code =((GetCouponViewHolder) holder).editText.getText().toString().trim();
                        onGetCouponButtonClickListener.onClick(code);
                    }
                }
            });
        }else if(holder instanceof NotUseCouponViewHolder){//不使用优惠券
            // The header reports its own position, so the listener must tell it apart from coupon
            // rows by position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener!=null) {
                        onItemClickListener.onClick(position);
                    }
                }
            });
        }
        if (canLoadMore) {
            // With 20 rows this fires when position 16 is bound, and again each time that row is
            // bound later; a list of fewer than four rows never matches.
            if (position == list.size() - 4 && onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMore();
            }
        }
    }

    public int getCheckedPosition() {
        return checkedPosition;
    }

    /**
     * Only stores the value; rows show the new check state when they are next bound.
     */
    public void setCheckedPosition(int checkedPosition) {
        this.checkedPosition = checkedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder{
        private SmoothCheckBox scbCouponChoose;
        private TextView tvCouponYuan;
        private TextView tvCouponDeduction;
        private TextView tvCouponTitle;
        private TextView tvCouponEffective;
        private TextView tvCouponLimitDesc;
        private TextView tvCouponUse;
        private TextView tvCouponTag;
        private TextView tvRange;

        /**
         * Views are looked up only for VIEWTYPE_COUPON, which is the only type onCreateViewHolder
         * passes in.
         */
        public CouponViewHolder(View itemView,int itemType) {
            super(itemView);
            if(itemType==VIEWTYPE_COUPON) {
                tvCouponDeduction = (TextView) itemView.findViewById(R.id.tv_coupon_deduction);
                tvCouponTitle = (TextView) itemView.findViewById(R.id.tv_coupon_title);
                tvCouponLimitDesc = (TextView) itemView.findViewById(R.id.tv_coupon_limit_desc);
                tvCouponEffective = (TextView) itemView.findViewById(R.id.tv_coupon_effective);
                tvCouponYuan = (TextView) itemView.findViewById(R.id.tv_coupon_yuan);
                scbCouponChoose = (SmoothCheckBox) itemView.findViewById(R.id.scb_coupon_choose);
                tvCouponUse = (TextView) itemView.findViewById(R.id.tv_coupon_use_now);
                tvCouponTag=(TextView) itemView.findViewById(R.id.tv_coupon_tag);
                tvRange=(TextView) itemView.findViewById(R.id.tv_coupon_range);
            }
        }
    }

    /**
     * Holds no views; its row only takes a click.
     */
    public class NotUseCouponViewHolder extends RecyclerView.ViewHolder{

        public NotUseCouponViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class GetCouponViewHolder extends RecyclerView.ViewHolder{
        private EditText editText;
        private TextView tvGetCoupon;

        public GetCouponViewHolder(View itemView) {
            super(itemView);
            editText=(EditText) itemView.findViewById(R.id.et_getcoupon);
            tvGetCoupon=(TextView) itemView.findViewById(R.id.tv_getcoupon);
        }
    }

    /**
     * The position counts every row, including header and code-entry rows.
     */
    public interface OnItemClickListener{
        void onClick(int position);
    }

    public void setOnGetCouponButtonClickListener(OnGetCouponButtonClickListener onGetCouponButtonClickListener) {
        this.onGetCouponButtonClickListener = onGetCouponButtonClickListener;
    }

    public interface OnGetCouponButtonClickListener{
        /**
         * Receives the trimmed text from the code-entry field.
         */
        void onClick(String code);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }
}
