/*
 * Binds a home-page carousel module into an auto-turning image banner with a row of dot indicators
 * under it. Each bind sets the item's margins from the module style, sizes the banner from a width
 * and height embedded in the first image's URL, gives the banner the image URLs, and keeps the
 * indicator in step through a page-change listener. Banner clicks route through RouterUtil and
 * send analytics strings that include tabName. tabName is read only at click time, so setTabName
 * must be called first or the strings contain "null".
 */
package com.ixvolor.app.viewholders;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

public class Module103ViewHolder extends MultiTypeViewHolder<Module103ViewHolder, ModulesBean> {
    private final ConvenientBanner banner;
    private FixedIndicatorView indicator;

    private String tabName;
    private int defaultBannerHeight;


    public Module103ViewHolder(View itemView) {
        super(itemView);
        banner = (ConvenientBanner) itemView.findViewById(R.id.home_banner);
        indicator = (FixedIndicatorView)itemView.findViewById(R.id.indicator);
        // Captures the height from the inflated layout before any bind replaces the params, so
        // every bind can start from it again.
        defaultBannerHeight = banner.getLayoutParams().height;
    }

    @Override
    public void onBindViewHolder(final Module103ViewHolder holder, int position, final ModulesBean data) {
        CarouselBean carouselBean = (CarouselBean) data.getModuleContent();
        final List<CarouselBean.BannersBean> bannersBeanList = carouselBean.getBanners();

        //         set item view margins
        RecyclerView.LayoutParams lpp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lpp == null) {
            lpp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // Style margins are in dp and converted to pixels. The top margin is always 0, and without
        // a style only a 10dp bottom gap is applied.
        if (data.getModuleStyle() != null)
            lpp.setMargins(
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                    0,
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        else lpp.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));

        holder.itemView.setLayoutParams(lpp);


        // Resets to the default height before parsing. An earlier bind of this recycled holder may
        // have set a computed height, and the parse below can leave the height untouched.
        holder.banner.getLayoutParams().height = holder.defaultBannerHeight;
        holder.banner.requestLayout();
        try {
            // get image aspect
            if (carouselBean.getBanners() != null && carouselBean.getBanners().size() != 0) {
                String imgSrc = carouselBean.getBanners().get(0).getBannerImgSrc();
                LogUtil.e("imgSrc",imgSrc+"");
                // Example: ".../pic_2dimension_750x375.jpg" gives "750x375.jpg", then "750x375",
                // so width is 750 and height is 375. A URL that does not split into exactly two
                // parts keeps the layout's default banner height set above.
                String[] dimensionswithtype = imgSrc.split("_2dimension_");
                if (dimensionswithtype.length == 2) {
                    String[] dimensions = dimensionswithtype[1].split("\\.");
                    LogUtil.e("dimensions[0]",dimensions[0]);
                    // A name without an extension gives one part and "750x375.jpg" gives two. Any
                    // further dots skip resizing and keep the default height.
                    if (dimensions.length <= 2) {
                        // If the part has no "x", reading index 1 in the log lines below throws,
                        // and the catch block applies the fallback height.
                        String[] widthAndHeight = dimensions[0].split("x");
                        LogUtil.e("widthAndHeight[0]",widthAndHeight[0]);
                        LogUtil.e("widthAndHeight[1]",widthAndHeight[1]);

                        RelativeLayout.LayoutParams layoutParams1
                                = new RelativeLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        // Height follows the image's height-to-width ratio across the full screen
                        // width. On a 1080px screen, 750x375 gives 1080 * 375/750 = 540px.
                        // Non-numeric parts throw NumberFormatException and fall to the catch
                        // block.
                        layoutParams1.height = (int) (Utils.getScreenWidth(holder.itemView.getContext()) * (Float.valueOf(widthAndHeight[1]) / Float.valueOf(widthAndHeight[0])));
                        holder.banner.setLayoutParams(layoutParams1);
                        LogUtil.e("setLayoutParam","finish!");

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            RelativeLayout.LayoutParams layoutParams1
                    = new RelativeLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // The fallback is two thirds of the screen width in integer math, multiplying before
            // dividing: 1080px gives 720px.
            layoutParams1.height = Utils.getScreenWidth(holder.itemView.getContext()) * 2  / 3;
            // Only this fallback path writes the size back onto the bean. The parsed path leaves
            // moduleWidth and moduleHeight unchanged.
            data.moduleWidth = Utils.getScreenWidth(holder.itemView.getContext());
            data.moduleHeight = layoutParams1.height;
            holder.banner.setLayoutParams(layoutParams1);
        }
        List<String> banners = new ArrayList<>();
        // A null banner list yields an empty page list, so the banner gets no pages and looping
        // stays off.
        if (bannersBeanList != null) for (int i = 0; i < bannersBeanList.size(); i++) {
            banners.add(bannersBeanList.get(i).getBannerImgSrc());
        }

        // The page index reported by the banner picks the matching entry from the list captured at
        // this bind. That entry's link type, target id, URL and title decide where RouterUtil
        // navigates.
        holder.banner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                RouterUtil.bannerTurnActivity(holder.itemView.getContext(),
                        bannersBeanList.get(position).getBannerLinkType(),
                        bannersBeanList.get(position).getBannerLinkTargetId(),
                        bannersBeanList.get(position).getBannerLinkUrl(),
                        bannersBeanList.get(position).getBannerTitle());

                // Three values go under one event, each prefixed with moduleId_tabName_: the
                // clicked page index, the banner's id and its title.
                Map<String, String> umengparams = new HashMap<>();
                umengparams.put("ModuleID_Secondary_Homepagename_Position", data.getModuleId() + "_" + tabName +
                        "_" + position);
                umengparams.put("ModuleID_Secondary_Homepagename_Banner_ID", data.getModuleId() + "_" + tabName +
                        "_" + bannersBeanList.get(position).getId());
                umengparams.put("ModuleID_Secondary_Homepagename_Banner_Name", data.getModuleId() + "_" + tabName +
                        "_" + bannersBeanList.get(position).getBannerTitle());
                MobclickAgent.onEvent(holder.itemView.getContext(), "Slide_Banners_Clicks", umengparams);
            }
        });
        holder.banner.setPages(
                new CBViewHolderCreator() {
                    @Override
                    public NetworkImageHolderViewCenterCrop createHolder() {
                        return new NetworkImageHolderViewCenterCrop();
                    }
                }, banners);

        // There is one indicator tab per page, counted from the same captured list passed to
        // setPages, so dots and pages match.
        holder.indicator.setAdapter(new Indicator.IndicatorAdapter()
                                    {

                                        @Override
                                        public int getCount()
                                        {
                                            return banners.size();
                                        }

                                        @Override
                                        public View getView(int position, View convertView, ViewGroup parent)
                                        {
                                            // for most of situations , here`s boilerplate code:

                                            View imageView = new ImageView(parent.getContext());
                                            // Each dot is a 10dp square with 3dp padding showing
                                            // indicator_white. A new view is built on every call,
                                            // and convertView is not reused.
                                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(parent.getContext(), 10), Utils.dip2px(parent.getContext(), 10));
                                            imageView.setLayoutParams(layoutParams);
                                            imageView.setPadding(Utils.dip2px(parent.getContext(), 3), Utils.dip2px(parent.getContext(), 3), Utils.dip2px(parent.getContext(), 3), Utils.dip2px(parent.getContext(), 3));
                                            ((ImageView) imageView).setImageDrawable(parent.getResources().getDrawable(R.drawable.indicator_white));
                                            return imageView;
                                        }
                                    }
        );

        // The scroll bar is indicator_black, drawn 4dp by 4dp and centered whatever the tab size,
        // so it marks the current page over its white dot.
        holder.indicator.setScrollBar(new DrawableBar(holder.itemView.getContext(), R.drawable.indicator_black, ScrollBar.Gravity.CENTENT)
        {
            @Override
            public int getWidth(int tabWidth )
            {
                return Utils.dip2px(getSlideView().getContext(), 4);
            }

            @Override
            public int getHeight(int tabHeight)
            {
                return Utils.dip2px(getSlideView().getContext(), 4);
            }
        });
        holder.indicator.invalidate();

        // Forwards each selected page to the indicator, including automatic turns, so the dark
        // mark follows the banner.
        holder.banner.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override
            public void onPageSelected(int position) {
               holder.indicator.setCurrentItem(position);
            }
        });

        // Zero or one page turns looping off and starts no turning. With more pages, turning
        // starts only when not already running, so rebinding does not restart it.
        if (banners.size() <= 1) {
            holder.banner.setCanLoop(false);
        } else {
            holder.banner.setCanLoop(true);
            //设置页面切换时长
            if (!holder.banner.isTurning()) holder.banner.startTurning(5000);
        }

    }


    public String getTabName() {
        return tabName;
    }

    public Module103ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_banner;
    }

    @Override
    public int getLayoutType() {
        // Type key 103, paired with item_home_banner.
        return 103;
    }

}
