/*
 * Shows up to three selected comments for a product, plus a link to the full comment list. Each
 * bind copies the module's ChoiceCommentsBean list and trims the copy to three. It then converts
 * each remaining entry to a ProductCommentBean.ProductCommentListBean and refills the adapter that
 * the constructor attached once. The "more" text appears only when more than three comments
 * arrived, and tapping it opens ProductCommentActivity with the module id passed as "productId".
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.ab;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ProductCommentAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.ProductCommentActivity;
import com.ixvolor.app.product_details.bean.ChoiceCommentsBean;
import com.ixvolor.app.product_details.bean.ProductCommentBean;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentSiftViewHolder extends MultiTypeViewHolder<ProductCommentSiftViewHolder,ModulesBean> {

    private LinearLayout llProductComment;
    private RelativeLayout rlMoreComment;
    private TextView tvCommentMore;
    private RecyclerView rvProductComment;
    private ProductCommentAdapter productCommentAdapter;
    private Context context;

    public ProductCommentSiftViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        llProductComment = itemView.findViewById(R.id.ll_product_comment);
        rlMoreComment = (RelativeLayout) itemView.findViewById(R.id.rl_more_comment);
        tvCommentMore = (TextView) itemView.findViewById(R.id.tv_comment_more);
        rvProductComment = (RecyclerView) itemView.findViewById(R.id.rv_product_comment);
        rvProductComment.setScrollContainer(true);
        // With nested scrolling off, this inner list does not take part in nested scrolling with
        // its parents.
        rvProductComment.setNestedScrollingEnabled(false);
        productCommentAdapter = new ProductCommentAdapter(context);
        // The layout manager is built from ab.mContext, while the adapter uses the item view's
        // context.
        rvProductComment.setLayoutManager(new LinearLayoutManager(ab.mContext));
        rvProductComment.setAdapter(productCommentAdapter);
    }

    @Override
    public void onBindViewHolder(ProductCommentSiftViewHolder holder, int position, final ModulesBean data) {

        // Copying lets the trim below remove items without altering the module's own list, which
        // may be bound again.
        final List<ChoiceCommentsBean> siftComment = new ArrayList<>((List<ChoiceCommentsBean>) data.getModuleContent());
        // With five comments the link is shown and subList(3, 5).clear() drops indices 3 and 4,
        // leaving three; with three or fewer, nothing is removed.
        if(siftComment.size() > 3){
            tvCommentMore.setVisibility(View.VISIBLE);
            siftComment.subList(3, siftComment.size()).clear();
        }else{
            tvCommentMore.setVisibility(View.GONE);
        }
        List<ProductCommentBean.ProductCommentListBean> listBeanList = new ArrayList<>();
        // Only the fields set below are copied; every other field of the new bean keeps its
        // default.
        for (int i = 0; i < siftComment.size(); i++) {
            ProductCommentBean.ProductCommentListBean productCommentListBean = new ProductCommentBean.ProductCommentListBean();
            productCommentListBean.setNickName(siftComment.get(i).getNickName());
            productCommentListBean.setAvatar(siftComment.get(i).getAvatar());
            productCommentListBean.setPublishTimeFormat(siftComment.get(i).getPublishTimeFormat());
            productCommentListBean.setReplyTimeFormat(siftComment.get(i).getReplyTimeFormat());
            productCommentListBean.setComments(siftComment.get(i).getComments());
            productCommentListBean.setSpecAttributes(siftComment.get(i).getSpecAttributes());
            productCommentListBean.setCommentImgs(siftComment.get(i).getCommentImgs());
            listBeanList.add(productCommentListBean);
        }
        // The adapter's own list is cleared and refilled in place, then notifyDataSetChanged
        // redraws every row.
        productCommentAdapter.getProductCommentList().clear();
        productCommentAdapter.getProductCommentList().addAll(listBeanList);
        productCommentAdapter.notifyDataSetChanged();

        // The listener captures the module of the current bind, so a recycled holder sends the id
        // of the module it was bound to last.
        tvCommentMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ProductCommentActivity.class);
                intent.putExtra("productId",data.getModuleId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_comment_sift_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

}
