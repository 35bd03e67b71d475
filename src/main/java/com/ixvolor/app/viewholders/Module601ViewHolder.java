/*
 * Binds a topic module: an optional title and description above a horizontally scrolling product
 * list of fixed height. The adapter is made on the holder's first bind together with a horizontal
 * layout manager; later binds reuse it, swap in the new product list and refresh it. Tapping a
 * product opens its details by id, and the adapter's load-more callback opens
 * TopicsDetailsListActivity for the topic.
 */
package com.ixvolor.app.viewholders;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.adapter.HomeSubjectAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.TopicProductBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.topic_module.activity.TopicsDetailsListActivity;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;

/**
 * 专题商品横向列表模块
 */
public class Module601ViewHolder extends MultiTypeViewHolder<Module601ViewHolder,ModulesBean>{

    /**
     * This adapter is held per holder, so one adapter serves every module the holder is recycled
     * to, and its list is replaced on each bind.
     */
    private HomeSubjectAdapter homeSubjectAdapter;
    private RecyclerView rlHomeSubject;
    private TextView tvTitle;
    private TextView tvDesc;


    public Module601ViewHolder(View itemView) {
        super(itemView);
        rlHomeSubject = (RecyclerView) itemView.findViewById(R.id.rl_home_subject);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);

    }

    @Override
    public void onBindViewHolder(Module601ViewHolder holder, int position, ModulesBean data) {
        // The content is cast to TopicProductBean, so only modules with that content type can be
        // bound here.
        final TopicProductBean topicProductBean = (TopicProductBean) data.getModuleContent();

        // Margins follow the shared rule: style margins with a zero top, or only a 10 dp bottom
        // gap when no style is set.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView
                    .LayoutParams.WRAP_CONTENT);
        }
        if (data.getModuleStyle() != null) {
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                    0, Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                    Utils.dip2px
                            (holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        } else {
            layoutParams.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));
        }

        holder.itemView.setLayoutParams(layoutParams);

        topicProductBean.getProducts();

        // The list height is fixed at 246 dp on each bind; this relies on the inflated list
        // already having layout params.
        ViewGroup.LayoutParams subjectLayoutParams = holder.rlHomeSubject.getLayoutParams();
        subjectLayoutParams.height = Utils.dip2px(itemView.getContext(), 246);
        holder.rlHomeSubject.setLayoutParams(subjectLayoutParams);

        // The adapter is null only on the holder's first bind. After that the layout manager and
        // adapter are already attached, so only the data changes and notifyDataSetChanged redraws
        // it.
        if (holder.homeSubjectAdapter == null) {
            holder.homeSubjectAdapter = new HomeSubjectAdapter(itemView.getContext());
            holder.rlHomeSubject.setLayoutManager(new LinearLayoutManagerWrapper(itemView.getContext(),LinearLayoutManager.HORIZONTAL, false));
            holder.homeSubjectAdapter.setSubjectList(topicProductBean.getProducts());
            holder.rlHomeSubject.setAdapter(holder.homeSubjectAdapter);
        } else {
            holder.homeSubjectAdapter.setSubjectList(topicProductBean.getProducts());
            holder.homeSubjectAdapter.notifyDataSetChanged();
        }

        // An empty or null title or description is hidden with GONE, so the list moves up into its
        // space.
        if (TextUtils.isEmpty(topicProductBean.getTopicName())) {
            holder.tvTitle.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setText(topicProductBean.getTopicName());
            holder.tvTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(topicProductBean.getTopicDesc())) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setText(topicProductBean.getTopicDesc());
            holder.tvDesc.setVisibility(View.VISIBLE);
        }

        // Both listeners are set again on every bind so they use this bind's topic; a recycled
        // holder would otherwise open the topic it showed before.
        holder.homeSubjectAdapter.setSubjectClickListener(new HomeSubjectAdapter.OnSubjectClickListener() {
            @Override
            public void onItemClick(int productId) {
                //商品详情页
                ProductDetailsActivity.start(itemView.getContext(), productId);
            }
        });
        holder.homeSubjectAdapter.setOnLoadMoreListener(new HomeSubjectAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Intent intent = new Intent();
                // The topic id goes to the detail list as the topicId extra.
                intent.putExtra("topicId", topicProductBean.getId());
                intent.setClass(itemView.getContext(), TopicsDetailsListActivity.class);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Layout item_module_601 and type 601 pair this holder with its module type.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_module_601;
    }

    @Override
    public int getLayoutType() {
        return 601;
    }
}
