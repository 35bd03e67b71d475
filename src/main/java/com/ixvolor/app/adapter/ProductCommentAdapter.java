/*
 * Shows product reviews in a RecyclerView, one row per review. Each row holds the avatar,
 * nickname, relative publish time, chosen spec attributes, review text, an optional shop reply and
 * a nested five-column grid of review photos. The adapter starts with an empty list that callers
 * fill through getProductCommentList. Each bind reads the review at that position and hands its
 * photo URLs to a new ProductCommentImageAdapter. The view holder finds every child view once and
 * sets up the inner grid so the outer list does the scrolling.
 */
package com.ixvolor.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvolor.app.R;
import com.ixvolor.app.product_details.bean.ProductCommentBean;
import com.ixvolor.app.util.TimeUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProductCommentAdapter extends RecyclerView.Adapter<ProductCommentAdapter.ProductCommentViewHolder> {
    /**
     * Created empty in the constructor, so it is non-null from then on; getItemCount still guards
     * null.
     */
    private List<ProductCommentBean.ProductCommentListBean> productCommentList;

    /**
     * Returns the adapter's own list rather than a copy, so edits to it change what the list shows
     * once the adapter is notified.
     */
    public List<ProductCommentBean.ProductCommentListBean> getProductCommentList() {
        return productCommentList;
    }

    private Context context;

    public ProductCommentAdapter(Context context) {
        this.context = context;
        productCommentList = new ArrayList<>();
    }

    @Override
    public ProductCommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductCommentViewHolder(LayoutInflater.from(context).inflate(R.layout.item_product_comment_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductCommentViewHolder holder, int position) {
        if (position == getItemCount() - 1) {
            holder.view.setVisibility(View.GONE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        ProductCommentBean.ProductCommentListBean productCommentListBean = productCommentList.get(position);
        // The avatar URL is clipped to a 30dp width converted to pixels, and the review bean is
        // passed to WDDraweeController together with the URL and the target view.
        String imgUrl = Utils.clipImage(productCommentListBean.getAvatar(), Utils.dip2px(context, 30));
        WDDraweeController wdDraweeController = new WDDraweeController(imgUrl, holder.simpleDraweeView, productCommentListBean);
        holder.simpleDraweeView.setController(wdDraweeController.get());
        holder.tvUserName.setText(productCommentListBean.getNickName());
        // publishTimeFormat is parsed as yyyy-MM-dd HH:mm:ss into a timestamp that TimeUtils turns
        // into display text. If parsing fails, the exception is only printed and the time view is
        // not updated for this bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(productCommentListBean.getPublishTimeFormat());
            holder.tvCommentTime.setText(TimeUtils.getFormatTime(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Spec attributes are joined with two trailing spaces each, e.g. ["Red", "XL"] gives "Red
        // XL  ". A null or empty list leaves the parameter text empty.
        String patams = "";
        if (productCommentListBean.getSpecAttributes() != null) {
            for (int i = 0; i < productCommentListBean.getSpecAttributes().size(); i++) {
                patams = patams + productCommentListBean.getSpecAttributes().get(i) + "  ";
            }
        }
        if (!TextUtils.isEmpty(patams)) {
            holder.tvProductParam.setText("" + patams);
        } else {
            holder.tvProductParam.setText("");
        }
        // A new image adapter is created on every bind, so a recycled holder's grid always shows
        // the photos of the review now bound.
        holder.recyclerView.setAdapter(new ProductCommentImageAdapter(context, productCommentListBean.getCommentImgs()));
        // The reply line is shown only for replied reviews. The bold span covers characters 0 to
        // 3, the four characters of the reply name prefix and its colon, leaving the reply content
        // in normal weight.
        if (productCommentListBean.isIsReplyed()) {
            holder.tvKefu.setVisibility(View.VISIBLE);
            SpannableString spannableString = new SpannableString("尖叫君: " + productCommentListBean.getReplyContent());
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvKefu.setText(spannableString);
        } else {
            holder.tvKefu.setVisibility(View.GONE);
        }
        holder.tvCommentContent.setText(productCommentListBean.getComments());
    }

    @Override
    public int getItemCount() {
        return productCommentList == null ? 0 : productCommentList.size();
    }

    /**
     * Holds the row's views, looked up once per inflated row. It is an inner class so the grid
     * layout manager can use the adapter's context.
     */
    class ProductCommentViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView;
        private TextView tvUserName;
        private TextView tvCommentTime;
        private TextView tvCommentContent;
        private TagFlowLayout tagFlowLayout;
        private TextView tvKefu;
        private TextView tvProductParam;
        private RecyclerView recyclerView;
        private View view;

        public ProductCommentViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_head);
            tvUserName = (TextView) itemView.findViewById(R.id.tv_user_name);
            tvCommentTime = (TextView) itemView.findViewById(R.id.tv_comment_time);
            tvCommentContent = (TextView) itemView.findViewById(R.id.tv_comment_content);
            tagFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.tf_product_param);
            tvKefu = (TextView) itemView.findViewById(R.id.tv_kefu);
            tvProductParam = (TextView) itemView.findViewById(R.id.tv_product_param);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_comment_iv);
            // Disabling nested scrolling keeps the photo grid from scrolling on its own inside the
            // outer comment list; the GridLayoutManager places photos five per row.
            recyclerView.setScrollContainer(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 5));
            view = itemView.findViewById(R.id.view);
        }
    }
}
