/*
 * Binds a foldable category module: a tappable background image on top and a list of option titles
 * below, hidden when the carousel is folded. The image's aspect comes from a width and height in
 * the background URL, defaulting to 3.0. Tapping the image changes no visibility here. It posts a
 * ModuleItemFoldEvent carrying the inverted fold flag, the bind position and the carousel id, and
 * the list follows isFold() on the next bind. Both click paths log analytics strings built with
 * tabName, which setTabName must supply first.
 */
package com.ixvolor.app.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.eventbus.ModuleEventBus;
import com.ixvolor.app.eventbus.ModuleItemFoldEvent;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RouterUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.WDDraweeController;
import com.ixvolor.app.widgets.adaptivelinearlayout.AdaptiveLinearLayout;
import com.ixvolor.app.widgets.adaptivelinearlayout.LinearLayoutAdapter;

import java.util.HashMap;
import java.util.Map;

public class Module105ViewHolder extends MultiTypeViewHolder<Module105ViewHolder, ModulesBean> {
    private SimpleDraweeView sdvBanner;
    private AdaptiveLinearLayout allList;

    private String tabName;

    public Module105ViewHolder(View itemView) {
        super(itemView);
        sdvBanner = (SimpleDraweeView) itemView.findViewById(R.id.sdv_banner);
        allList = (AdaptiveLinearLayout) itemView.findViewById(R.id.all_list);
    }

    @Override
    public void onBindViewHolder(final Module105ViewHolder holder, final int position, final ModulesBean data) {
        final CarouselBean carouselBean = (CarouselBean) data.getModuleContent();


        // set item view margins
        RecyclerView.LayoutParams lpp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (lpp == null) {
            lpp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        // Without a style, no margins are set at all, unlike the 10dp bottom gap in the other
        // modules.
        if (data.getModuleStyle() != null)
            lpp.setMargins(
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginLeft()),
                    0,
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginRight()),
                    Utils.dip2px(holder.itemView.getContext(), data.getModuleStyle().getMarginBottom()));
        else lpp.setMargins(0, 0, 0, Utils.dip2px(holder.itemView.getContext(), 0));

        holder.itemView.setLayoutParams(lpp);

        // Visibility follows the bean's fold flag on every bind, so a recycled holder takes on
        // this module's state.
        if (carouselBean.isFold())allList.setVisibility(View.GONE);
        else allList.setVisibility(View.VISIBLE);

        // This fallback is used when there is no background or its URL cannot be parsed. aspect is
        // assigned only as the last step, so a failure partway through leaves 3.0.
        float aspect = 3.0f;
        try {
            // get image aspect

            if (carouselBean.getBackground() != null) {
                String imgSrc = carouselBean.getBackground();
                LogUtil.e("imgSrc",imgSrc+"");
                String[] dimensionswithtype = imgSrc.split("_2dimension_");
                if (dimensionswithtype.length == 2) {
                    String[] dimensions = dimensionswithtype[1].split("\\.");
                    LogUtil.e("dimensions[0]",dimensions[0]);
                    if (dimensions.length <= 2) {
                        String[] widthAndHeight = dimensions[0].split("x");
                        LogUtil.e("widthAndHeight[0]",widthAndHeight[0]);
                        LogUtil.e("widthAndHeight[1]",widthAndHeight[1]);

                        // The ratio is width over height: 900x300 gives 3.0.
                        aspect = Float.valueOf(widthAndHeight[0]) / Float.valueOf(widthAndHeight[1]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // The controller takes the URL, target view, bean and aspect, and get() supplies what the
        // image view uses.
        WDDraweeController controller = new WDDraweeController<>(carouselBean.getBackground(),holder.sdvBanner,carouselBean,aspect,false);
        holder.sdvBanner.setController(controller.get());
        holder.sdvBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time. The event's flag is the opposite of
                // the fold state as read when the tap happens.
                ModuleItemFoldEvent event = new ModuleItemFoldEvent(!carouselBean.isFold(),position,carouselBean.getId());
                LogUtil.e("event",event.toString());
                ModuleEventBus.getDefault().post(event);
                Map<String, String> umengparams = new HashMap<>();
                // Joins module id, tab name and carousel name with underscores.
                umengparams.put("Module_ID_Mainpagename_Bannername", data.getModuleId()  + "_" + tabName +
                        "_" + carouselBean.getName());
                MobclickAgent.onEvent(v.getContext(),"Category_Banner", umengparams);
            }
        });

        // The adapter holds the banner list and inflates one row per entry.
        LinearLayoutAdapter<CarouselBean.BannersBean> adapter = new LinearLayoutAdapter<CarouselBean.BannersBean>(holder.itemView.getContext(),
                carouselBean.getBanners()) {
            @Override
            public View getView(int position, ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_module105_child, parent, false);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                // this.data is the adapter's list, not the outer module bean. Appending "" turns a
                // null title into the text "null".
                tvName.setText(this.data.get(position).getBannerTitle() + "");

                return view;
            }
        };

        holder.allList.setAdapter(adapter);
        holder.allList.setOnItemClickListener(new AdaptiveLinearLayout.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, Object obj, int position) {
                // Appending "" passes the string "null" to the router when a banner has no link
                // URL.
                RouterUtil.bannerTurnActivity(holder.itemView.getContext()
                        , carouselBean.getBanners().get(position).getBannerLinkType(),
                        carouselBean.getBanners().get(position).getBannerLinkTargetId(),
                        carouselBean.getBanners().get(position).getBannerLinkUrl() + "",
                        carouselBean.getBanners().get(position).getBannerTitle());
                Map<String, String> umengparams = new HashMap<>();
                // Sends the module id, tab name, carousel name and the title of the chosen option.
                umengparams.put("Module_ID_Mainpagename_Bannername_Optionname", data.getModuleId() + "_" + tabName +
                        "_" + carouselBean.getName() + "_" + carouselBean.getBanners().get(position).getBannerTitle());
                MobclickAgent.onEvent(v.getContext(), "Category_Option",umengparams);

            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_module_105;
    }

    @Override
    public int getLayoutType() {
        return 105;
    }

    public Module105ViewHolder setTabName(String tabName) {
        this.tabName = tabName;
        return this;
    }

    public String getTabName() {
        return tabName;
    }
}
