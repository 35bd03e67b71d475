/*
 * Binds a topic list module. It sets margins and a header whose visibility depends on the module
 * name and description. The banners go into a vertical nested RecyclerView through
 * TopicsListModuleAdapter, and an optional "more" row routes to the carousel's link. Item and
 * more-row clicks go through RouterUtil and log a Umeng event named "Bannerlist_Portrait".
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.TopicsListModuleAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module102ViewHolder extends MultiTypeViewHolder<Module102ViewHolder, ModulesBean> {

    RecyclerView rvTopics;
    TextView tvMore;
    TextView tvTitle;
    TextView tvDesc;
    View view;
    LinearLayout llMore, llHead;
    String tabName;

    public Module102ViewHolder(View itemView) {
        super(itemView);
        llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        llHead = (LinearLayout) itemView.findViewById(R.id.ll_head);
        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        rvTopics = (RecyclerView) itemView.findViewById(R.id.rv_topics);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        view = itemView.findViewById(R.id.view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_102;
    }

    @Override
    public int getLayoutType() {
        return 102;
    }

    /**
     * Returns this so the call can be chained; tabName only appears in item-click analytics.
     */
    public Module102ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    @Override
    public void onBindViewHolder(final Module102ViewHolder holder, int position, final ModulesBean data) {
        final CarouselBean carouselBean = (CarouselBean) data.getModuleContent();
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (data.getModuleStyle() != null) {
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                    0,
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        } else {
            // Without a style, the module gets only a 10dp bottom margin, as the carousel module
            // does.
            layoutParams.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));
        }
        holder.itemView.setLayoutParams(layoutParams);
        // Defaults are set first because the holder may be reused; the branches below overwrite or
        // hide them.
        holder.tvTitle.setText("专题");
        holder.tvDesc.setText("  ");
        // Without a name, the whole header row is hidden and the separator view is shown instead;
        // with a name, the reverse applies.
        if (StringUtil.isNullOrEmpty(data.getModuleName())) {
            holder.tvTitle.setVisibility(View.GONE);
            holder.llHead.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.tvTitle.setText(data.getModuleName());
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.llHead.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
        }
        if (StringUtil.isNullOrEmpty(data.getModuleDescription())) {
            // INVISIBLE keeps the description's space in the layout, unlike GONE.
            holder.tvDesc.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDesc.setText(data.getModuleDescription());
            holder.tvDesc.setVisibility(View.VISIBLE);

        }
        final List<CarouselBean.BannersBean> banners = carouselBean.getBanners();
        // A new adapter and layout manager are created on every bind, so each bind shows only the
        // current module's banners.
        final TopicsListModuleAdapter adapter = new TopicsListModuleAdapter(holder.itemView.getContext(), banners);
        // A vertical, non-reversed list.
        holder.rvTopics.setLayoutManager(new LinearLayoutManagerWrapper(holder.itemView.getContext(), RecyclerView.VERTICAL, false));
        adapter.setOnItemClickListener(new TopicsListModuleAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // position is the adapter's index into the same banners list the adapter was built
                // from.
                RouterUtil.bannerTurnActivity(holder.itemView.getContext(),
                        banners.get(position).getBannerLinkType(), banners.get(position).getBannerLinkTargetId(),
                        banners.get(position).getBannerLinkUrl(), banners.get(position).getBannerTitle());

                //友盟统计轮播图点击
                Map<String, String> map = new HashMap<>();
                // For module 7 on tab "Home", a banner titled "Sale" at index 0 gives
                // "7_Home_Sale" and "7_Home_0".
                map.put("ModuleID_Secondary_Homepagename_Bannersname", data.getModuleId() + "_" + tabName + "_" + banners.get(position).getBannerTitle());
                map.put("ModuleID_Secondary_Homepagename_Bannersposition", data.getModuleId() + "_" + tabName + "_" + position);
                MobclickAgent.onEvent(holder.itemView.getContext(), "Bannerlist_Portrait", map);

            }
        });
        holder.rvTopics.setAdapter(adapter);
        // A null link hides the "more" row; otherwise the link is read again when the row is
        // clicked.
        if (carouselBean.getLink() == null) {
            llMore.setVisibility(View.GONE);
        } else {
            llMore.setVisibility(View.VISIBLE);
            llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RouterUtil.bannerTurnActivity(holder.itemView.getContext(),
                            carouselBean.getLink().getBannerLinkType(), carouselBean.getLink().getBannerLinkTargetId(),
                            carouselBean.getLink().getBannerLinkUrl(), carouselBean.getLink().getBannerTitle());

                    Map<String, String> map = new HashMap<>();
                    // Only the link's target id is logged under this key, and it shares the event
                    // name used for item clicks.
                    map.put("Module_ID_Secondary_Homepagename_Viewalltragettype", String.valueOf(carouselBean.getLink().getBannerLinkTargetId()));
                    MobclickAgent.onEvent(holder.itemView.getContext(), "Bannerlist_Portrait", map);

                }
            });
        }

    }
}
