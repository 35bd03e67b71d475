/*
 * Shows a list of orders. Each row has the order code, product count, status name and colour,
 * total amount, a horizontal strip of product images and one action button whose label and target
 * depend on the order status. Rows read OrderListsBean entries from arrayList by position, and
 * each bind builds a new MyOrderImageAdapter for the strip. Three optional listeners receive the
 * row position: item clicks, confirmation and comment requests, and each is ignored while unset.
 * Taps on the whole row and on the image strip both reach the item-click listener.
 */
package com.ixvolor.app.adapter;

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
import com.ixvolor.app.myorder_about.bean.OrderListBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.DiscoveryItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyOrderViewHolder> {

    private Context context;
    /**
     * Held by reference. setArrayList swaps it without refreshing, so the caller refreshes
     * afterwards. Null counts as zero rows.
     */
    private ArrayList<OrderListBean.OrderListsBean> arrayList;
    private OnItemClickListener onItemClickListener;
    private OnCommentListener onCommentListener;
    private OnConfirmListener onConfirmListener;
    private Handler imgRefreshHandler;

    public MyOrderAdapter(Context context, ArrayList<OrderListBean.OrderListsBean> arrayList, Handler imgRefreshHandler) {
        this.arrayList = arrayList;
        this.context = context;
        this.imgRefreshHandler = imgRefreshHandler;
    }

    public ArrayList<OrderListBean.OrderListsBean> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<OrderListBean.OrderListsBean> arrayList) {
        this.arrayList = arrayList;
    }

    @Override
    public MyOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyOrderViewHolder(LayoutInflater.from(context).inflate(R.layout.myorder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyOrderViewHolder holder, final int position) {
        holder.tvOrderNumber.setText(arrayList.get(position).getOrderCode());
        holder.tvOrderCount.setText("共" + arrayList.get(position).getTotalProductQty() + "件");
        holder.tvOrderState.setText(arrayList.get(position).getOrderStatusName());
        // Statuses YWC, YQX and JYGB show the status name in black, and every other status uses
        // order_status_color. The colour is set on each bind so a recycled view never keeps the
        // colour from an earlier order.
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
        holder.tvOrderTotal.setText("¥" + Utils.numBigDecimalStatic(arrayList.get(position).getOrderAmount()));
        holder.imgList = arrayList.get(position).getProductSpecImgs();
        // An order without an image list binds to an empty list, so the image adapter never gets
        // null data.
        if (holder.imgList == null) {
            holder.imgList = new ArrayList<>();
        }
        // A new image adapter is made on each bind and replaces the strip's previous adapter at
        // setAdapter below.
        holder.myOrderImageAdapter = new MyOrderImageAdapter(context);
        holder.myOrderImageAdapter.setData(holder.imgList);
        // Each visible case replaces the button's listener, and other cases hide the button, so a
        // recycled row never fires another status's action. DFK sends taps to onItemClickListener,
        // the same target as a row tap. DSH sends them to onConfirmListener.
        switch (arrayList.get(position).getOrderStatus()) {
            case Constants.ORDER_STATUS_DFK:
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
            case Constants.ORDER_STATUS_DSH:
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
            case Constants.ORDER_STATUS_YWC:
                // For YWC the button shows only while isIsComment is false. Once the order has a
                // comment, the button is hidden.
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
                holder.btnMyOrder.setVisibility(View.GONE);
                break;
        }

        // Set after setData, so the strip starts with this row's images.
        holder.rvImageItems.setAdapter(holder.myOrderImageAdapter);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(position);
            }
        });

        // Touches on the image strip are handled by the inner RecyclerView. This detector turns a
        // confirmed single tap there into an item click. The tap is confirmed only after the
        // double-tap window passes.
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

    }

    @Override
    public int getItemCount() {
        return arrayList == null ? 0 : arrayList.size();
    }


    public class MyOrderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvOrderNumber;
        private TextView tvOrderCount;
        private TextView tvOrderTotal;
        private TextView tvOrderState;
        private TextView btnMyOrder;
        private LinearLayout llMyOrder;
        private RecyclerView rvImageItems;
        private List<String> imgList;
        private MyOrderImageAdapter myOrderImageAdapter;

        public MyOrderViewHolder(View itemView) {
            super(itemView);
            btnMyOrder = (TextView) itemView.findViewById(R.id.btn_my_order);
            llMyOrder = (LinearLayout) itemView.findViewById(R.id.ll_my_order);
            tvOrderNumber = (TextView) itemView.findViewById(R.id.tv_order_number);
            tvOrderCount = (TextView) itemView.findViewById(R.id.tv_order_count);
            tvOrderTotal = (TextView) itemView.findViewById(R.id.tv_order_total);
            tvOrderState = (TextView) itemView.findViewById(R.id.tv_order_state);
            rvImageItems = (RecyclerView) itemView.findViewById(R.id.rv_image_items);
            // The layout manager, animator and decoration are set once per holder here rather than
            // on each bind, so decorations do not pile up as rows are rebound.
            rvImageItems.setLayoutManager(new LinearLayoutManagerWrapper(context, LinearLayoutManager.HORIZONTAL, false));
            // With no item animator, the strip shows no change animations when a rebind swaps its
            // content.
            rvImageItems.setItemAnimator(null);
            rvImageItems.addItemDecoration(new DiscoveryItemDecoration(context, LinearLayoutManager.HORIZONTAL, R.drawable.divider_15dp));
            // Only a starting value. Each bind replaces it with the order's image list, or with a
            // new empty list.
            imgList = new ArrayList<>();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnCommentListener {
        void onComment(int position);
    }

    public interface OnConfirmListener {
        void onConfirm(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

}
