/*
 * Binds a ModulesBean whose content is a CarouselBean into an optional header, a horizontal list
 * of banners and an optional "more" row. The constructor looks up the child views once and gives
 * the banner list a horizontal layout manager. onBindViewHolder sets margins and header text,
 * works out one width-to-height ratio from the first banner's image URL, and hands the banners,
 * that ratio and tabName to a new Module106ListAdapter. A click on a banner or on the more row
 * goes through RouterUtil.bannerTurnActivity and logs an analytics event keyed by module id and
 * tabName, so setTabName belongs before binding.
 */
package com.ixvolor.app.viewholders;

import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.Module106ListAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;

import java.util.HashMap;
import java.util.Map;

public class Module106ViewHolder extends MultiTypeViewHolder<Module106ViewHolder, ModulesBean> {
    private TextView tvTitle;
    private TextView tvDesc;
    private RecyclerView rvBanners;
    private LinearLayout llMore;
    private TextView tvMore;
    private Space space;
    /**
     * Package-private so the bind method can reach it through holder; it is visible exactly when
     * the header is gone.
     */
    View view;
    /**
     * Set only through setTabName; while unset, string concatenation writes it as "null" in the
     * analytics values.
     */
    private String tabName;
    private LinearLayout llHead;
    public Module106ViewHolder(View itemView) {
        super(itemView);
        llHead = (LinearLayout) itemView.findViewById(R.id.ll_head);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        rvBanners = (RecyclerView) itemView.findViewById(R.id.rv_banners);
        llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        // The layout manager is set once here, so each bind only swaps the adapter.
        rvBanners.setLayoutManager(new LinearLayoutManagerWrapper(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        space = (Space) itemView.findViewById(R.id.space);
        view=itemView.findViewById(R.id.view);
    }

    @Override
    public void onBindViewHolder(Module106ViewHolder holder, int position, ModulesBean data) {
        CarouselBean carouselBean = (CarouselBean) data.getModuleContent();
        // Existing params are reused so that only the margins change; a MATCH_PARENT by
        // WRAP_CONTENT set is created only when the item has none yet.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (data.getModuleStyle() != null) {
            // Style margins are in dp and are converted to pixels; the top margin is always 0.
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                    0,
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        } else {
            // With no style, the item gets only a 10 dp gap below it.
            layoutParams.setMargins(0,0,0,Utils.dip2px(holder.itemView.getContext(), 10));
        }

        holder.itemView.setLayoutParams(layoutParams);
        // Defaults come first so a recycled holder does not keep text from an earlier module; a
        // non-empty module name then replaces the title.
        tvTitle.setText("热门分类");
        tvDesc.setText("  ");
        if (!StringUtil.isNullOrEmpty(data.getModuleName())) {
            tvTitle.setText(data.getModuleName());
            tvTitle.setVisibility(View.VISIBLE);
            llHead.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.GONE);
            llHead.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
        }

        // The description's visibility follows the module name, and INVISIBLE rather than GONE
        // keeps its space in the header.
        if(!StringUtil.isNullOrEmpty(data.getModuleName())){
            tvDesc.setText(data.getModuleDescription());
            tvDesc.setVisibility(View.VISIBLE);
        }else{
            tvDesc.setVisibility(View.INVISIBLE);
        }
        // The ratio stays 1 when the URL carries no size or the parse fails.
        float aspect=1;
        // image URLs carry their size as ..._2dimension_<width>x<height>.<ext>
        try {
            if (carouselBean.getBanners()!=null&&carouselBean.getBanners().size()!=0) {
                String imgSrc = carouselBean.getBanners().get(0).getBannerImgSrc();
                LogUtil.e("imgSrc",""+imgSrc);
                // For "..._2dimension_750x375.jpg", this split gives "750x375.jpg", the dot split
                // gives "750x375" and "jpg", and the ratio is 750 / 375 = 2.0.
                String[] dimensionswithtype = imgSrc.split("_2dimension_");
                if (dimensionswithtype.length == 2) {
                    String[] dimensions = dimensionswithtype[1].split("\\.");
                    LogUtil.e("dimensions[0]", dimensions[0]);
                    // More than one dot after the marker, as in "750x375.jpg.webp", skips the
                    // parse and keeps the default.
                    if (dimensions.length <= 2) {
                        String[] widthAndHeight = dimensions[0].split("x");
                        LogUtil.e("widthAndHeight[0]", widthAndHeight[0]);
                        LogUtil.e("widthAndHeight[1]", widthAndHeight[1]);
                        aspect = Float.valueOf(widthAndHeight[0]) / Float.valueOf(widthAndHeight[1]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // A new adapter is built on every bind, so the listener below always reads this bind's
        // carouselBean and data.
        Module106ListAdapter listAdapter = new Module106ListAdapter(itemView.getContext(), carouselBean.getBanners(),aspect,tabName);
        listAdapter.setOnItemClickListener(new Module106ListAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // position indexes the same banner list that was passed to the adapter.
                RouterUtil.bannerTurnActivity(itemView.getContext(),
                        carouselBean.getBanners().get(position).getBannerLinkType(),
                        carouselBean.getBanners().get(position).getBannerLinkTargetId(),
                        carouselBean.getBanners().get(position).getBannerLinkUrl(),
                        carouselBean.getBanners().get(position).getBannerTitle());
                Map map=new HashMap();
                // Values join module id, tab name and the position or banner title with
                // underscores, e.g. "12_home_0".
                map.put("ModuleID_Secondary_Homepagename_Bannersposition",data.getModuleId()+"_"+tabName+"_"+position);
                map.put("ModuleID_Secondary_Homepagename_Bannersname",data.getModuleId()+"_"+tabName+"_"+carouselBean.getBanners().get(position).getBannerTitle());
                MobclickAgent.onEvent(itemView.getContext(),"Hot_Category_Clicks",map);
            }
        });
        rvBanners.setAdapter(listAdapter);
        // The more row and the spacer are always in opposite states: a null link shows the spacer
        // only.
        if (carouselBean.getLink() == null) {
            llMore.setVisibility(View.GONE);
            space.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
            llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.bannerTurnActivity(v.getContext(), carouselBean.getLink().getBannerLinkType(), carouselBean.getLink().getBannerLinkTargetId(),
                            carouselBean.getLink().getBannerLinkUrl(), carouselBean.getLink().getBannerTitle());
                    Map map=new HashMap();
                    map.put("Module_ID_Secondary_Homepagename_Viewalltragettype",data.getModuleId()+"_"+tabName+"_"+carouselBean.getLink().getBannerLinkType());
                    MobclickAgent.onEvent(itemView.getContext(),"Hot_Category_Clicks",map);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_106;
    }

    @Override
    public int getLayoutType() {
        return 106;
    }

    /**
     * Returns this so it can be chained onto the constructor call.
     */
    public Module106ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }
}
