/*
 * Shows up to three comments from a module whose content is a whole ProductCommentBean. It uses
 * the same adapter setup, trim and "more" link as the selected-comments holder, but without
 * converting entries. The holder's own list is cleared and refilled from the bean on every bind,
 * so the trim never touches the bean's list.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.ab;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ProductCommentAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.product_details.ProductCommentActivity;
import com.ixvolor.app.product_details.bean.ProductCommentBean;
import com.ixvolor.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentsImageViewHolder extends MultiTypeViewHolder<ProductCommentsImageViewHolder,ModulesBean> {

    private RelativeLayout rlMoreComment;
    private TextView tvCommentMore;
    private RecyclerView rvProductComment;
    private ProductCommentAdapter productCommentAdapter;
    private Context context;
    /**
     * Working list owned by this holder and reused across binds; the adapter receives its items,
     * not the list itself.
     */
    private List<ProductCommentBean.ProductCommentListBean> productCommentListBeen = new ArrayList<>();

    public ProductCommentsImageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        rlMoreComment = itemView.findViewById(R.id.rl_more_comment);
        tvCommentMore = itemView.findViewById(R.id.tv_comment_more);
        rvProductComment = itemView.findViewById(R.id.rv_product_comment);
        rvProductComment.setScrollContainer(true);
        rvProductComment.setNestedScrollingEnabled(false);
        productCommentAdapter = new ProductCommentAdapter(context);
        rvProductComment.setLayoutManager(new LinearLayoutManager(ab.mContext));
        rvProductComment.setAdapter(productCommentAdapter);
    }

    @Override
    public void onBindViewHolder(ProductCommentsImageViewHolder holder, int position, final ModulesBean data) {

        ProductCommentBean productCommentBean = (ProductCommentBean) data.getModuleContent();
        productCommentListBeen.clear();
        productCommentListBeen.addAll(productCommentBean.getProductCommentList());
        // Logs the full comment count before trimming.
        LogUtil.e("------------", " === "+productCommentBean.getProductCommentList().size());
        // The size test uses the bean's list, which has the same length as the working copy here;
        // with seven comments, indices 3 to 6 are removed from the copy only.
        if (productCommentBean.getProductCommentList().size()>3){
            tvCommentMore.setVisibility(View.VISIBLE);
            productCommentListBeen.subList(3, productCommentListBeen.size()).clear();
        }else{
            tvCommentMore.setVisibility(View.GONE);
        }

        // The adapter's list is refilled in place, and the whole list is then redrawn.
        productCommentAdapter.getProductCommentList().clear();
        productCommentAdapter.getProductCommentList().addAll(productCommentListBeen);
        productCommentAdapter.notifyDataSetChanged();

        // Tapping opens ProductCommentActivity with "productId" taken from the module captured at
        // the latest bind.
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
        return R.layout.product_comment_image_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

}
