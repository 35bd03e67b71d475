/*
 * Backs an ExpandableListView of shipped packages. Each group is a package header with its 1-based
 * number, delivery company and tracking number, and each child is one ordered item in that
 * package. Views are recycled through convertView, with a holder stored in the view's tag. Taps on
 * a child row and on its attribute tags both go to the same OnChildClickListener, carrying group
 * and child positions.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixvolor.app.R;
import com.ixvolor.app.bean.OrderDetailBean;
import com.ixvolor.app.util.Utils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**   已发货包裹及其商品的适配器
 */
public class OrderDetailDeliveredAdapter extends BaseExpandableListAdapter{

    private Context context;
    private List<OrderDetailBean.PackagesBean> list;
    private OnChildClickListener onChildClickListener;

    public OrderDetailDeliveredAdapter(Context context,List<OrderDetailBean.PackagesBean> list){
        this.context=context;
        this.list=list;

    }

    @Override
    public int getGroupCount() {
        return list==null?0: list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns zero when the whole list, the package at that position, or its order items are
        // null. For example, a package with null orderItems still shows its header but has no
        // children.
        return list==null?0:list.get(groupPosition)==null?0:list.get(groupPosition).getOrderItems()==null?0: list.get(groupPosition).getOrderItems().size();
    }

    @Override
    public OrderDetailBean.PackagesBean getGroup(int groupPosition) {
        // No null or range check. Callers must stay within getGroupCount.
        return list.get(groupPosition);
    }

    @Override
    public OrderDetailBean.PackagesBean.OrderItemsBean getChild(int groupPosition, int childPosition) {
        // Assumes the package and its orderItems are non-null, which getChildrenCount does not
        // guarantee; call it only for counted children.
        return list.get(groupPosition).getOrderItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is the child position alone, so children at the same index in different
        // packages share an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        SectionViewHolder holder;
        // A new view is inflated only when there is none to reuse. The holder is kept in the tag
        // so recycled headers skip the findViewById lookups.
        if (convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.item_order_detail_delivered_section,null,false);
            holder=new SectionViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder= (SectionViewHolder) convertView.getTag();
        }
        // The top separator is hidden only for the first package, and shown again when a recycled
        // header is used further down.
        if (groupPosition==0){
            holder.vSection.setVisibility(View.GONE);
        }else{
            holder.vSection.setVisibility(View.VISIBLE);
        }
        // Header numbering is 1-based, so group 0 shows 包裹1 followed by its delivery company name.
        holder.tvPackadge.setText("包裹"+(groupPosition+1)+":"+list.get(groupPosition).getDeliveryCompanyName());
        holder.tvTrackingNumber.setText("运单号:"+list.get(groupPosition).getDeliveryOrderNo());


        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final OrderDetailViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_detail, null, false);
            holder = new OrderDetailViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OrderDetailViewHolder) convertView.getTag();
        }
        // A new listener is set on every bind, replacing the old one, so a recycled row reports
        // its current group and child positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener!=null){
                    // The id passed is that of the row's root view, because v is the itemView that
                    // was tapped.
                    onChildClickListener.onChildClick(v,groupPosition,childPosition,v.getId());
                }
            }
        });
        holder.tvProductName.setText(list.get(groupPosition).getOrderItems().get(childPosition).getProductTitle());
        // The price is formatted as in the pending-items adapter but prefixed with a half-width ¥
        // sign.
        holder.tvProductPrice.setText("¥"+Utils.numBigDecimalStatic(list.get(groupPosition).getOrderItems().get(childPosition).getSellPrice()));
        holder.tvProductCount.setText("×"+list.get(groupPosition).getOrderItems().get(childPosition).getProductQty());
        // A new TagAdapter per bind. Labels are read from the item's attributes by tag index.
        holder.tflAttr.setAdapter(new TagAdapter<String>(list.get(groupPosition).getOrderItems().get(childPosition).getAttributes()) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView textView= (TextView) LayoutInflater.from(context).inflate(R.layout.item_attr_shoppingcart_layout,parent,false);
                textView.setText(list.get(groupPosition).getOrderItems().get(childPosition).getAttributes().get(position));
                return textView;
            }
        });
        // Tag taps are forwarded as a child click on the whole row, using the row view and its id,
        // so tapping an attribute behaves like tapping the row.
        holder.tflAttr.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (onChildClickListener!=null){
                    onChildClickListener.onChildClick(holder.itemView,groupPosition,childPosition,holder.itemView.getId());
                }
                return false;
            }
        });
        String imgclipUrl = Utils.clipImage(list.get(groupPosition).getOrderItems().get(childPosition).getSpecImg(), context, Utils.ClipMode.OneHalfScreenWidth);
        // The clipped URL is loaded with Glide here, unlike the other order adapters, which use
        // Utils.loadHttpImage.
        Glide.with(context).load(imgclipUrl).into(holder.ivProduct);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false marks child rows as not selectable in the list, so taps reach callers
        // only through the listeners set in getChildView.
        return false;
    }

    /**
     * Used only as a field holder kept in the convertView tag. ExpandableListView does not manage
     * it as a RecyclerView holder.
     */
    class OrderDetailViewHolder extends RecyclerView.ViewHolder{

        private View vDivider;
        private ImageView ivProduct;
        private TextView tvProductName;
        private TextView tvProductPrice;
        private TextView tvProductCount;
        private TagFlowLayout tflAttr;

        public OrderDetailViewHolder(View itemView) {
            super(itemView);

        vDivider=itemView.findViewById(R.id.v_divider);
            ivProduct=(ImageView)itemView.findViewById(R.id.iv_product);
            tvProductName=(TextView)itemView.findViewById(R.id.tv_product_name);
            tvProductPrice=(TextView)itemView.findViewById(R.id.tv_product_price);
            tvProductCount=(TextView)itemView.findViewById(R.id.tv_product_count);
            tflAttr=(TagFlowLayout)itemView.findViewById(R.id.tfl_attr);
        }
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    /**
     * viewId is the id of the row's root view for both row taps and tag taps.
     */
    public interface OnChildClickListener{
        void onChildClick(View view, int groupPosition, int childPosition, int viewId);
    }

    /**
     * Holds the package header views: the top separator, the company label and the tracking-number
     * label.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder{

        private View vSection;
        private TextView tvPackadge;
        private TextView tvTrackingNumber;

        public SectionViewHolder(View itemView) {
            super(itemView);
            vSection=itemView.findViewById(R.id.v_section);
            tvPackadge=(TextView)itemView.findViewById(R.id.tv_package);
            tvTrackingNumber=(TextView)itemView.findViewById(R.id.tv_tracking_number);
        }
    }
}
