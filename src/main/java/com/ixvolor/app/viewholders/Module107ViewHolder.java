/*
 * Binds a ModulesBean whose content is a CarouselBean into a header, one large banner image, a
 * horizontal product list and an optional "more" row. onBindViewHolder sets margins and header
 * views. When at least one banner exists, it derives the first banner's width-to-height ratio from
 * its image URL and loads that image through a WDDraweeController. Products go to a new
 * Module107ListAdapter together with tabName and the module id. Banner and more-row clicks go
 * through RouterUtil.bannerTurnActivity and log a "Brand_Module_Clicks" event keyed by module id
 * and tabName, which setTabName supplies and getTabName returns.
 */
package com.ixvolor.app.viewholders;

import android.support.v4.widget.Space;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.Module107ListAdapter;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.ImageDelegate;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.LinearLayoutManagerWrapper;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.HashMap;
import java.util.Map;

public class Module107ViewHolder extends MultiTypeViewHolder<Module107ViewHolder, ModulesBean> {
    private TextView tvTitle;
    private TextView tvDesc;
    private SimpleDraweeView sdvBanner;
    private RecyclerView rvProducts;
    private LinearLayout llMore;
    private TextView tvMore;
    private Space space;
    /**
     * Package-private so the bind method can reach it through holder; it is shown only when the
     * header is hidden.
     */
    View view;
    private String tabName;
    private LinearLayout llHead;
    public Module107ViewHolder(View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvDesc = (TextView) itemView.findViewById(R.id.tv_desc);
        sdvBanner = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
        rvProducts = (RecyclerView) itemView.findViewById(R.id.rv_products);
        llMore = (LinearLayout) itemView.findViewById(R.id.ll_more);
        tvMore = (TextView) itemView.findViewById(R.id.tv_more);
        space = (Space) itemView.findViewById(R.id.space);
        view=itemView.findViewById(R.id.view);
        llHead = (LinearLayout) itemView.findViewById(R.id.ll_head);
    }

    @Override
    public void onBindViewHolder(Module107ViewHolder holder, int position, ModulesBean data) {
        CarouselBean carouselBean = (CarouselBean) data.getModuleContent();
        // Existing params are reused so only the margins change; new MATCH_PARENT by WRAP_CONTENT
        // params are made only when none are set.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams == null) layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        if (data.getModuleStyle() != null) {
            // The dp margins come from the module style, and the top margin is always 0; with no
            // style, only a 10 dp bottom gap is applied.
            layoutParams.setMargins(Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                    0,
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        } else {
            layoutParams.setMargins(0,0,0, Utils.dip2px(holder.itemView.getContext(), 10));
        }

        holder.itemView.setLayoutParams(layoutParams);

        // The fallback title lasts only until a non-empty module name replaces it.
        tvTitle.setText("品牌推荐");
        tvDesc.setText("  ");
        if (!StringUtil.isNullOrEmpty(data.getModuleName())) {
            tvTitle.setText(data.getModuleName());
            holder.tvTitle.setVisibility(View.VISIBLE);
            llHead.setVisibility(View.VISIBLE);
            holder.view.setVisibility(View.GONE);
        } else {
            holder.tvTitle.setVisibility(View.GONE);
            llHead.setVisibility(View.GONE);
            holder.view.setVisibility(View.VISIBLE);
        }
        // Here the description's visibility depends on the description itself; INVISIBLE keeps the
        // header from shifting when it is empty.
        if(!StringUtil.isNullOrEmpty(data.getModuleDescription())){
            tvDesc.setText(data.getModuleDescription());
            tvDesc.setVisibility(View.VISIBLE);
        }else{
            tvDesc.setVisibility(View.INVISIBLE);
        }
        // Only the first banner is shown; any later entries in the list are not used by this
        // holder.
        if (carouselBean.getBanners() != null && carouselBean.getBanners().size() != 0) {
            // The default is 1.5. For example, "..._2dimension_800x400.png" gives 800 / 400 = 2.0,
            // while a URL with no size keeps 1.5.
            float aspect=1.5f;
            // image URLs carry their size as ..._2dimension_<width>x<height>.<ext>
            try {
                if (carouselBean.getBanners()!=null&&carouselBean.getBanners().size()!=0) {
                    String imgSrc = carouselBean.getBanners().get(0).getBannerImgSrc();
                    LogUtil.e("imgSrc",""+imgSrc);
                    String[] dimensionswithtype = imgSrc.split("_2dimension_");
                    if (dimensionswithtype.length == 2) {
                        String[] dimensions = dimensionswithtype[1].split("\\.");
                        LogUtil.e("dimensions[0]", dimensions[0]);
                        // The size part may hold at most one dot, so "800x400.png" passes and
                        // "800x400.png.webp" keeps the default.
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
            // The first banner is cast to ImageDelegate, so banner beans here must be of that type
            // or the bind throws.
            WDDraweeController wdDraweeController = new WDDraweeController(carouselBean.getBanners().get(0).getBannerImgSrc(), holder.sdvBanner, (ImageDelegate) carouselBean.getBanners().get(0),aspect);
            holder.sdvBanner.setController(wdDraweeController.get());
            holder.sdvBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.bannerTurnActivity(v.getContext(), carouselBean.getBanners().get(0).getBannerLinkType(), carouselBean.getBanners().get(0).getBannerLinkTargetId(),
                            carouselBean.getBanners().get(0).getBannerLinkUrl(), carouselBean.getBanners().get(0).getBannerTitle());
                    Map map=new HashMap();
                    // The value joins module id, tab name and the banner title, e.g.
                    // "12_home_Title".
                    map.put("ModuleID_Secondary_Homepagename_Brandname",data.getModuleId()+"_"+tabName+"_"+carouselBean.getBanners().get(0).getBannerTitle());
                    MobclickAgent.onEvent(v.getContext(),"Brand_Module_Clicks",map);

                }
            });
        } else {
            // Clearing the controller and the listener stops a recycled holder from showing or
            // opening the previous module's banner.
            holder.sdvBanner.setController(null);
            holder.sdvBanner.setOnClickListener(null);
        }
        // Both the adapter and the layout manager are replaced on every bind.
        rvProducts.setAdapter(new Module107ListAdapter(itemView.getContext(), carouselBean.getProducts(),tabName,data.getModuleId()));
        rvProducts.setLayoutManager(new LinearLayoutManagerWrapper(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The more row and the spacer are always in opposite states: a null link shows the spacer
        // only.
        if (carouselBean.getLink() == null) {
            llMore.setVisibility(View.GONE);
            space.setVisibility(View.VISIBLE);
        } else {
            llMore.setVisibility(View.VISIBLE);
            space.setVisibility(View.GONE);
            // The listener reads tabName when it is clicked, so a later setTabName changes what
            // gets logged.
            llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouterUtil.bannerTurnActivity(v.getContext(), carouselBean.getLink().getBannerLinkType(), carouselBean.getLink().getBannerLinkTargetId(),
                            carouselBean.getLink().getBannerLinkUrl(), carouselBean.getLink().getBannerTitle());
                    Map map=new HashMap();
                    map.put("ModuleID_Secondary_Homepagename_Viewalltragettype",data.getModuleId()+"_"+tabName+"_"+carouselBean.getLink().getBannerLinkType());
                    MobclickAgent.onEvent(v.getContext(),"Brand_Module_Clicks",map);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_module_107;
    }

    @Override
    public int getLayoutType() {
        return 107;
    }

    /**
     * Returns this so it can be chained onto the constructor call.
     */
    public Module107ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public String getTabName() {
        return tabName;
    }
}
