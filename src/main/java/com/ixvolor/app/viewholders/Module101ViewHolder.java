/*
 * Binds a carousel module. It applies the module margins and sizes the banner from dimensions
 * carried in the first image's URL. It then loads the image URLs as ConvenientBanner pages and
 * builds a dot indicator that follows page changes. A tapped page is routed through RouterUtil by
 * its index in bannersBeanList and reported as a Umeng event whose values join the module id,
 * tabName and banner data. tabName comes from setTabName; if that was never called, the values
 * contain the text "null".
 */
package com.ixvolor.app.viewholders;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Module101ViewHolder extends MultiTypeViewHolder<Module101ViewHolder, ModulesBean> {
    private ConvenientBanner homeBanner;
    private FixedIndicatorView indicator;
    private String tabName;
    private int defaultBannerHeight;

    public Module101ViewHolder(View itemView) {
        super(itemView);
        homeBanner = (ConvenientBanner) itemView.findViewById(R.id.home_banner);
        indicator = (FixedIndicatorView) itemView.findViewById(R.id.indicator);
        // Read from the inflated layout before any bind replaces the banner's params, so each
        // later bind can restore this height.
        defaultBannerHeight = homeBanner.getLayoutParams().height;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Module101ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_banner;
    }

    @Override
    public void onBindViewHolder(final Module101ViewHolder holder, final int position, final ModulesBean data) {
        // The cast assumes the module content is a CarouselBean; the banner list may be null, and
        // the code below checks for that.
        final CarouselBean carouselBean = (CarouselBean) data.getModuleContent();
        final List<CarouselBean.BannersBean> bannersBeanList = carouselBean.getBanners();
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
            // Without a style, the module gets only a 10dp bottom margin.
            layoutParams.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));
        }
        holder.itemView.setLayoutParams(layoutParams);
        //adjust banner height to the first image's aspect ratio, falling back to a square
        holder.homeBanner.getLayoutParams().height = holder.defaultBannerHeight;
        // The height is reset because a recycled holder still has the height computed for the
        // previous module.
        holder.homeBanner.requestLayout();
        try {
            // Only the first banner's URL decides the height for the whole carousel.
            if (carouselBean.getBanners() != null && carouselBean.getBanners().size() != 0) {
                String imgSrc = carouselBean.getBanners().get(0).getBannerImgSrc();
                LogUtil.e("imgSrc", imgSrc + "");
                // For a URL ending "_2dimension_750x400.jpg" this gives two parts, and the second
                // is "750x400.jpg".
                String[] dimensionswithtype = imgSrc.split("_2dimension_");
                // If the marker is missing or appears twice, the banner keeps the layout's default
                // height set above.
                if (dimensionswithtype.length == 2) {
                    String[] dimensions = dimensionswithtype[1].split("\\.");
                    LogUtil.e("dimensions[0]", dimensions[0]);
                    // At most one dot may follow the marker: "750x400.jpg" splits into two parts,
                    // while "750x400.v2.jpg" splits into three and keeps the default height.
                    if (dimensions.length <= 2) {
                        String[] widthAndHeight = dimensions[0].split("x");
                        LogUtil.e("widthAndHeight[0]", widthAndHeight[0]);
                        // With no "x" in the text, this index throws, and the catch below sets a
                        // square banner.
                        LogUtil.e("widthAndHeight[1]", widthAndHeight[1]);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        // The height keeps the image's aspect ratio across the full screen width:
                        // on a 1080px screen, 750x400 gives 1080 * (400 / 750) = 576px.
                        lp.height = (int) (Utils.getScreenWidth(holder.itemView.getContext()) * (Float.valueOf(widthAndHeight[1]) / Float.valueOf(widthAndHeight[0])));
                        holder.homeBanner.setLayoutParams(lp);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Any exception here, such as a non-numeric width or a zero-length array, makes the
            // banner as tall as the screen is wide.
            layoutParams1.height = Utils.getScreenWidth(holder.itemView.getContext());
            holder.homeBanner.setLayoutParams(layoutParams1);
        }
        final List<String> banners = new ArrayList<>();
        // A null banner list leaves the list empty, so the pager and the indicator both get zero
        // items.
        for (int i = 0; bannersBeanList != null && i < bannersBeanList.size(); i++) {
            banners.add(bannersBeanList.get(i).getBannerImgSrc());
        }

        holder.homeBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int i) {
                // The page index matches bannersBeanList because banners was filled in the same
                // order.
                RouterUtil.bannerTurnActivity(holder.itemView.getContext(),
                        bannersBeanList.get(i).getBannerLinkType(), bannersBeanList.get(i).getBannerLinkTargetId(),
                        bannersBeanList.get(i).getBannerLinkUrl(), bannersBeanList.get(i).getBannerTitle());
                //友盟统计轮播图点击
                Map<String, String> map = new HashMap<>();
                // For module 7 on tab "Home", the third page gives "7_Home_2"; tabName is this
                // instance's field, not holder's.
                map.put("ModuleID_Secondary_Homepagename_Position", data.getModuleId() + "_" + tabName + "_" + i);
                map.put("ModuleID_Secondary_Homepagename_Banner_ID", data.getModuleId() + "_" + tabName + "_" + bannersBeanList.get(i).getId());
                map.put("ModuleID_Secondary_Homepagename_Banner_Name", data.getModuleId() + "_" + tabName + "_" + bannersBeanList.get(i).getBannerTitle());
                MobclickAgent.onEvent(holder.itemView.getContext(), "Slide_Banners_Clicks", map);
            }
        });
        // Each page gets a NetworkImageHolderView built by the creator, and banners supplies the
        // image URLs.
        holder.homeBanner.setPages(new CBViewHolderCreator() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, banners);
        holder.indicator.setAdapter(new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return banners.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new ImageView is made for every call, and any recycled convertView is ignored.
                convertView = new ImageView(parent.getContext());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(Utils.dip2px(parent.getContext(), 10), Utils.dip2px(parent.getContext(), 10));
                convertView.setLayoutParams(layoutParams1);
                // A 10dp dot with 3dp padding on each side leaves a 4dp image, the same size as
                // the 4dp scroll bar drawn over the current dot.
                convertView.setPadding(Utils.dip2px(parent.getContext(), 3), Utils.dip2px(parent.getContext(), 3), Utils.dip2px(parent.getContext(), 3), Utils.dip2px(parent.getContext(), 3));
                ((ImageView) convertView).setImageDrawable(parent.getResources().getDrawable(R.drawable.indicator_white));
                return convertView;
            }
        });
        // The black drawable marks the current page on top of the white dots, centered within the
        // slot.
        holder.indicator.setScrollBar(new DrawableBar(holder.itemView.getContext(), R.drawable.indicator_black, ScrollBar.Gravity.CENTENT) {
            @Override
            public int getWidth(int i) {
                return Utils.dip2px(getSlideView().getContext(), 4);
            }

            @Override
            public int getHeight(int i) {
                return Utils.dip2px(getSlideView().getContext(), 4);
            }
        });
        holder.indicator.invalidate();

        // Keeps the indicator in step when the user swipes or the banner turns by itself.
        holder.homeBanner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                holder.indicator.setCurrentItem(position);
            }
        });

        // Zero or one page disables looping and starts no timer; with more pages, auto-turn starts
        // every 5000ms unless it is already running, so a rebind does not restart it.
        if (banners.size() <= 1) {
            holder.homeBanner.setCanLoop(false);
        } else {
            holder.homeBanner.setCanLoop(true);
            if (!holder.homeBanner.isTurning()) {
                holder.homeBanner.startTurning(5000);
            }
        }
    }

    @Override
    public int getLayoutType() {
        return 101;
    }
}
