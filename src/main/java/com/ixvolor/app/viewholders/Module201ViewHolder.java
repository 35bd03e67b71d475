/*
 * Binds a home-feed module of layout type 201 that shows one banner image. Each bind sets the
 * row's outer margins from the module style and puts the image back to the height read when the
 * holder was built. When the image URL carries a WxH size marker, it then sizes the image to
 * screen width times height over width. It loads the clipped image through a drawee controller and
 * makes the whole row open the banner's link, logging a click event that includes the tab name
 * passed to setTabName.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.SingleBannerBean;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;

import java.util.HashMap;
import java.util.Map;

public class Module201ViewHolder extends MultiTypeViewHolder<Module201ViewHolder
        /* this inner type is specify MultiTypeViewHolder type paramet type */, ModulesBean/* this type Specify MultiTypeViewHolder data model type */> {
    private SimpleDraweeView ivHomeImage;
    private String tabName;
    /**
     * Read once in the constructor from the layout's own params, and left at WRAP_CONTENT if the
     * image view has no params then. Each bind restores it before sizing, so a recycled row does
     * not keep the previous banner's computed height.
     */
    private int defaultImageHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

    public Module201ViewHolder(View itemView) {
        super(itemView);
        ivHomeImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_home_image);
        if (ivHomeImage.getLayoutParams() != null)
            defaultImageHeight = ivHomeImage.getLayoutParams().height;
    }

    /**
     * Matching multitype adapter with this function
     */
    @Override
    public int getLayoutType() {
        return 201;
    }

    /**
     * Pass the id of ViewHolder layout
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_home_image;
    }

    /**
     * Set ViewHolder
     */
    @Override
    public void onBindViewHolder(Module201ViewHolder holder, int position, ModulesBean data/* this type Specify MultiTypeViewHolder data model type */) {

        final SingleBannerBean singleBannerBean = (SingleBannerBean) data.getModuleContent();
        // The clipped URL comes from the raw banner source and the screen width, and it is what
        // the controller loads; the raw source is still parsed on its own for the size marker.
        String imgclipUrl = Utils.clipImage(singleBannerBean.getBannerImgSrc(),
                Utils.getScreenWidth(holder.itemView.getContext()));
        // Reuses the row's existing params so their other fields are kept; a new MATCH_PARENT by
        // WRAP_CONTENT set is made only when none is attached yet.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (params == null)
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT);

        // Style margins are in dp and are converted to pixels, with the top always 0. Without a
        // style only a 10 dp bottom margin is applied, so rows stay spaced.
        if (data.getModuleStyle() != null)
            params.setMargins(Utils.dip2px(holder.itemView.getContext(),
                    data.getModuleStyle().getMarginLeft()), 0, Utils
                            .dip2px(holder.itemView.getContext(), data
                                    .getModuleStyle().getMarginRight()), Utils
                                            .dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        else
            params.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 10));

        holder.itemView.setLayoutParams(params);

        // 根据图片比例缩放
        if (singleBannerBean != null) {
            try {
                LinearLayout.LayoutParams resetLp = (LinearLayout.LayoutParams) holder.ivHomeImage.getLayoutParams();
                if (resetLp != null) {
                    // Resetting first makes the default height apply whenever the URL below has no
                    // usable size marker.
                    resetLp.height = holder.defaultImageHeight;
                    holder.ivHomeImage.setLayoutParams(resetLp);
                }
                if (singleBannerBean.getBannerImgSrc() != null) {
                    String imgSrc = singleBannerBean.getBannerImgSrc();
                    LogUtil.e("imgSrc", imgSrc + "");
                    // The URL must contain "_2dimension_" exactly once, followed by "WxH". For
                    // example, "a_2dimension_750x400.jpg" gives "750x400.jpg". Any other count
                    // leaves the image at its default height.
                    String[] dimensionswithtype = imgSrc.split("_2dimension_");
                    if (dimensionswithtype.length == 2) {
                        String[] dimensions = dimensionswithtype[1].split("\\.");
                        LogUtil.e("dimensions[0]", dimensions[0]);
                        // Splitting "750x400.jpg" on dots gives two parts; names with more dots
                        // are skipped and keep the default height. A missing height part or
                        // non-numeric text throws and ends in the catch.
                        if (dimensions.length <= 2) {
                            String[] widthAndHeight = dimensions[0].split("x");
                            LogUtil.e("widthAndHeight[0]", widthAndHeight[0]);
                            LogUtil.e("widthAndHeight[1]", widthAndHeight[1]);
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.ivHomeImage.getLayoutParams();
                            if (lp == null)
                                lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Keeps the source aspect ratio at full screen width: on a 1080 px
                            // screen, 750x400 gives 1080 * (400 / 750) = 576 px, truncated by the
                            // int cast.
                            lp.height = (int) (Utils.getScreenWidth(holder.itemView.getContext()) * (Float.valueOf(widthAndHeight[1]) / Float.valueOf(widthAndHeight[0])));
                            holder.ivHomeImage.setLayoutParams(lp);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse failure the params are re-applied as they are, so the view keeps
                // the default height set before parsing.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.ivHomeImage.getLayoutParams();
                if (layoutParams == null)
                    layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.ivHomeImage.setLayoutParams(layoutParams);
            }
        }

        // Built on every bind so a recycled holder loads the current banner's clipped URL.
        WDDraweeController controller = new WDDraweeController<>(imgclipUrl, holder.ivHomeImage, singleBannerBean);
        holder.ivHomeImage.setController(controller.get());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Link type, target id, URL and title are all read from the bean captured when
                // this row was bound.
                RouterUtil.bannerTurnActivity(itemView.getContext(), singleBannerBean.getBannerLinkType(), singleBannerBean.getBannerLinkTargetId(),
                        singleBannerBean.getBannerLinkUrl(), singleBannerBean.getBannerTitle());
                Map map = new HashMap<String, String>();
                // Joins module id, tab name and banner title with underscores, for example
                // 12_Home_Spring; tabName is read from this instance at click time and appears as
                // "null" until setTabName is called.
                map.put("ModuleID_Secondary_Homepagename_Bannername", data.getModuleId() + "_" + tabName + "_" + singleBannerBean.getBannerTitle());
                MobclickAgent.onEvent(itemView.getContext(), "Single_Banner_Clicks", map);
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public Module201ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public String getTabName() {
        return tabName;
    }
}
