/*
 * Lists a user's orders, one row per OrderListBean.OrderListsBean: order code, item count, status
 * text, total amount and a horizontal strip of product images fed by a nested MyOrderImageAdapter.
 * The order status picks the status color, whether the logistics link shows, and the label and
 * target of the single action button. That button reports the row position to whichever of the
 * four listener interfaces fits the status. Taps on the row or on the image strip both go to
 * OnItemClickListener, and the logistics link opens ShippingInfoActivity for the order code.
 */
package com.ixvolor.app.myorder_about.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.myorder_about.activity.ShippingInfoActivity;
import com.ixvolor.app.myorder_about.bean.OrderListBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.DiscoveryItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder> {

    private Context context;
    private OnReminderListener onReminderListener;
    private OnItemClickListener onItemClickListener;
    private OnCommentListener onCommentListener;
    private ArrayList<OrderListBean.OrderListsBean> arrayList;
    private Handler imgRefreshHandler;
    private OnConfirmListener onConfirmListener;

    public MyOrderAdapter(Context context, ArrayList<OrderListBean.OrderListsBean> arrayList, Handler handler) {
        this.arrayList = arrayList;
        this.context = context;
        imgRefreshHandler = handler;
    }

    public ArrayList<OrderListBean.OrderListsBean> getArrayList() {
        return arrayList;
    }

    /**
     * Replaces the list without notifying, so rows on screen change only after a notify call.
     */
    public void setArrayList(ArrayList<OrderListBean.OrderListsBean> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public MyOrderAdapter.MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.myorder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyOrderViewHolder holder, final int position) {
        holder.tvOrderNumber.setText(arrayList.get(position).getOrderCode());
        // Wraps getTotalProductQty in a fixed prefix and suffix, so 3 shows as 共3件.
        holder.tvOrderCount.setText("共" + arrayList.get(position).getTotalProductQty() + "件");
        holder.tvOrderState.setText(arrayList.get(position).getOrderStatusName());
        // Statuses YWC, YQX and JYGB show black text, and every other status uses the
        // order_status_color resource. Both branches set a color so a recycled row never keeps the
        // previous row's color.
        switch (arrayList.get(position).getOrderStatus()) {
            case Constants.ORDER_STATUS_YWC:
            case Constants.ORDER_STATUS_YQX:
            case Constants.ORDER_STATUS_JYGB:
                holder.tvOrderState.setTextColor(Color.BLACK);
                break;
            default:
                holder.tvOrderState.setTextColor(context.getResources().getColor(R.color.order_status_color));
                break;
        }
        // The amount is formatted by Utils.numBigDecimalStatic and prefixed with the yuan sign.
        holder.tvOrderTotal.setText("¥" + Utils.numBigDecimalStatic(arrayList.get(position).getOrderAmount()));
        // A null image list on the order becomes an empty one, so the image adapter reports zero
        // items.
        holder.imgList = arrayList.get(position).getProductSpecImgs();
        if (holder.imgList == null) {
            holder.imgList = new ArrayList<>();
        }
        // A new image adapter is made on each bind; it is attached to the strip after the status
        // switch below.
        holder.myOrderImageAdapter = new MyOrderImageAdapter(context);
        holder.myOrderImageAdapter.setData(holder.imgList);
        // Every branch sets the visibility of both tvLogistics and btnMyOrder because holders are
        // reused, and a button or link left visible by an earlier row would otherwise remain.
        // Unknown statuses hide both.
        switch (arrayList.get(position).getOrderStatus()) {
            case Constants.ORDER_STATUS_DFK:
                holder.tvLogistics.setVisibility(View.GONE);
                // For DFK the button reuses OnItemClickListener, so pressing it and tapping the
                // row report the same event.
                holder.btnMyOrder.setVisibility(View.VISIBLE);
                holder.btnMyOrder.setText("立即支付");
                holder.btnMyOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                break;
            case Constants.ORDER_STATUS_DFH://待发货
            case Constants.ORDER_STATUS_BFFH:// 运输中
                // DFH and BFFH share the reminder button; the logistics link is hidden first and
                // then shown only for BFFH.
                holder.tvLogistics.setVisibility(View.GONE);
                if (arrayList.get(position).getOrderStatus() == Constants.ORDER_STATUS_BFFH) {
                    holder.tvLogistics.setVisibility(View.VISIBLE);
                }
                holder.btnMyOrder.setVisibility(View.VISIBLE);
                holder.btnMyOrder.setText("催单");
                holder.btnMyOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onReminderListener != null) {
                            onReminderListener.onReminder(position);
                        }
                    }
                });
                break;
            case Constants.ORDER_STATUS_DSH:
                holder.tvLogistics.setVisibility(View.VISIBLE);
                holder.btnMyOrder.setVisibility(View.VISIBLE);
                holder.btnMyOrder.setText("确认收货");
                holder.btnMyOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm(position);
                        }

                    }
                });
                break;
            case Constants.ORDER_STATUS_YWC://已完成
                holder.tvLogistics.setVisibility(View.VISIBLE);
                // For YWC the comment button appears only while isIsComment() is false. Once the
                // order has been commented on, the button is hidden.
                if (!arrayList.get(position).isIsComment()) {
                    holder.btnMyOrder.setVisibility(View.VISIBLE);
                    holder.btnMyOrder.setText("去评论");
                    holder.btnMyOrder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onCommentListener != null) {
                                onCommentListener.onComment(position);
                            }
                        }
                    });
                } else {
                    holder.btnMyOrder.setVisibility(View.GONE);
                }
                break;
            default:
                holder.tvLogistics.setVisibility(View.GONE);
                holder.btnMyOrder.setVisibility(View.GONE);
                break;
        }
        holder.rvImageItems.setAdapter(holder.myOrderImageAdapter);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        // Touches on the image strip go through this detector, which turns a confirmed single tap
        // into the same onItemClick as a row tap. onSingleTapConfirmed fires only after the
        // double-tap timeout has ruled out a second tap.
        final GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
                return super.onSingleTapConfirmed(e);
            }
        });

        holder.rvImageItems.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });

        holder.tvLogistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order code is read from arrayList at click time, using the position from the
                // bind.
                ShippingInfoActivity.start(v.getContext(), arrayList.get(position).getOrderCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public void setOnReminderListener(OnReminderListener onReminderListener) {
        this.onReminderListener = onReminderListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public class MyOrderViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView rvImageItems;
        private TextView tvLogistics;
        private TextView tvOrderNumber;
        private TextView tvOrderCount;
        private TextView tvOrderTotal;
        private TextView tvOrderState;
        private TextView btnMyOrder;
        private List<String> imgList;
        private LinearLayout llMyOrder;
        private MyOrderImageAdapter myOrderImageAdapter;

        public MyOrderViewHolder(View itemView) {
            super(itemView);

            btnMyOrder = (TextView) itemView.findViewById(R.id.btn_my_order);
            llMyOrder = (LinearLayout) itemView.findViewById(R.id.ll_my_order);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_code);
            tvOrderCount = (TextView) itemView.findViewById(R.id.tv_order_count);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tv_order_total);
            tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            rvImageItems = (RecyclerView) itemView.findViewById(R.id.rv_image_items);
            // Set up once per holder: horizontal layout, no item animator and the divider
            // decoration. addItemDecoration stacks on each call, so doing it here rather than in
            // onBindViewHolder keeps a single divider per gap.
            rvImageItems.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
            rvImageItems.setItemAnimator(null);
            rvImageItems.addItemDecoration(new DiscoveryItemDecoration(context, 0, R.drawable.divider_15dp));
            // Starts empty and is replaced on every bind by the order's image list.
            imgList = new ArrayList<>();
            tvLogistics = (TextView) itemView.findViewById(R.id.tv_logistics);
        }
    }

    public interface OnConfirmListener {
        void onConfirm(int position);
    }

    public interface OnReminderListener {
        void onReminder(int position);
    }

    public interface OnCommentListener {
        void onComment(int position);
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
