/*
 * Binds a product-detail row whose tap opens a bottom sheet over the activity's content frame,
 * offering a phone call or an online customer-service chat. openService builds a full-window
 * RelativeLayout holding a dimmed mask and an inflated sheet, then animates both in.
 * hideServiceView animates them out and removes the container, which it finds again by its tag.
 * The phone option opens a confirmation AlertView built once in the constructor. The chat option
 * calls startService, which adds product details when setProductsBean was called before the tap.
 */
package com.ixvolor.app.product_details.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.ServiceActivity;
import com.ixvolor.app.base.MultiTypeViewHolder;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;

public class ProductServicePhoneViewHolder extends MultiTypeViewHolder<ProductServicePhoneViewHolder,ModulesBean> {
    private Context context;
    private LinearLayout llService;
    private AlertView alertViewServicePhone;
    /**
     * Optional product data for the chat; when it is null, startService opens the chat without a
     * product card.
     */
    private ProductStandardsBean.ProductsBean productsBean;

    /**
     * Replaced by a new view on every openService call; the mask's click handler and the sheet's
     * chat option both pass it to hideServiceView.
     */
    private View maskView;

    public ProductStandardsBean.ProductsBean getProductsBean() {
        return productsBean;
    }

    public void setProductsBean(ProductStandardsBean.ProductsBean productsBean) {
        this.productsBean = productsBean;
    }

    public ProductServicePhoneViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        llService = (LinearLayout) itemView.findViewById(R.id.ll_service);
        // Built once per holder and reused on every tap. Every button dismisses it, and only
        // position 0, the single "拨打" entry, goes on to Utils.phoneCall.
        alertViewServicePhone = new AlertView(context.getResources().getString(R.string.service_phone),
                "客服电话", "取消", null,
                new String[]{"拨打"},
                context, AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewServicePhone.dismiss();
                        break;
                    case 0:
                        alertViewServicePhone.dismiss();
                        Utils.phoneCall(context);
                        break;
                    default:
                        alertViewServicePhone.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ProductServicePhoneViewHolder holder, int position, ModulesBean data) {
        // The listener is set again on each bind but never reads the bound data, so every row
        // bound here behaves the same. Each tap also logs an analytics event through
        // MobclickAgent.
        llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openService();
                MobclickAgent.onEvent(context, "online_customer_service_button_product_detail");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_service_phone_layout;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }


    private void openService() {
        // android.R.id.content is the frame holding the activity's layout, so the overlay added to
        // it covers the whole content area. The cast throws ClassCastException if the holder's
        // context is not a ProductDetailsActivity.
        final FrameLayout contentView = (FrameLayout) ((ProductDetailsActivity) context).findViewById(android.R.id.content);
        // 通过设置LayoutParams,填充window
        final RelativeLayout container = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(containerParams);
        // The tag lets hideServiceView find this container later without keeping a field.
        // findViewWithTag returns a single match, so if the sheet is opened twice, one hide
        // removes only one of the two containers.
        container.setTag("serviceContainer");
        // 填充并设置蒙板样式
        maskView = new View(context);
        maskView.setTag("vMaskView");
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(Color.BLACK);
        // Black at 0.7 alpha dims the page underneath at 70 percent opacity.
        maskView.setAlpha(0.7f);
        // 蒙板点击事件，点击移除
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideServiceView(contentView, maskView);
            }
        });
        // 将蒙板放入RelativeLayout
        container.addView(maskView);
        // The container is attached before the sheet is inflated into it, so the mask is already
        // in place when the sheet is added.
        contentView.addView(container);
        // 加载创建 view
        final View view = LayoutInflater.from(context).inflate(R.layout.open_service_layout, container, false);
        // 加载进入动画
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_in);
        // 加载淡入动画
        Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_fade_in);
        final View servicePhone = view.findViewById(R.id.ll_service_phone);
        // servicePhone点击事件
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows the call confirmation; the sheet stays open behind the dialog.
                alertViewServicePhone.show();
            }
        });
        final View serviceLine = view.findViewById(R.id.ll_service_line);
        // serviceLine点击事件
        serviceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat screen is started first, and then the sheet animates out underneath it.
                startService();
                hideServiceView(contentView, maskView);
            }
        });
        // 加入 container 到底部
        RelativeLayout.LayoutParams sheetParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Inflating with the container as parent but not attached gives the sheet
        // RelativeLayout.LayoutParams, which makes the cast above valid. The bottom rule docks the
        // sheet at the window's lower edge.
        sheetParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view, sheetParams);
        // 开始动画
        maskView.startAnimation(fadeAnimation);
        // Both animations start together: the mask fades in while the sheet slides up from the
        // bottom.
        view.startAnimation(animation);
    }

    /**
     * 隐藏service全部view
     */
    private void hideServiceView(final FrameLayout contentView, final View maskView) {
        // Does nothing when no tagged container is attached. The container stays attached until
        // the slide-out ends, so a second tap during the animation starts both animations again.
        final View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (serviceContainer != null) {
            // The sheet is looked up by R.id.service_window, so the inflated open_service_layout
            // needs a view with that id. If none exists, view is null and startAnimation throws.
            final View view = serviceContainer.findViewById(R.id.service_window);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the container when the slide-out ends detaches the mask and the
                    // sheet together. The mask's GONE in the fade-out callback only shows if the
                    // fade finishes first.
                    contentView.removeView(serviceContainer);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_fade_out);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    maskView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            maskView.startAnimation(fadeOutAnimation);
            view.startAnimation(animation);
        }
    }

    /**
     * 启动客服
     */
    private void startService() {

        // When the Unicorn service is unavailable, only an error is logged and no screen opens.
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用");
        } else {
            ConsultSource source = new ConsultSource("", "商品详情页", "custom information string");

            // The source is created for every chat, but the product card is attached only when
            // productsBean is set.
            if (productsBean != null) {

                ProductDetail productDetail;
                ProductDetail.Builder builder = new ProductDetail.Builder();
                // 必填
                builder.setTitle("" + productsBean.getProductTitle());
                // 商品描述：尺寸和重量
                String prodctSize = "L" + productsBean.getLength() + "xW" + productsBean.getWidth()
                        + "xH" + productsBean.getHeight() + "cm";
                // String concatenation turns a null getter result into the text "null". For
                // example, length 120, width 60, height 75 and net weight 30 give the description
                // "尺寸: L120xW60xH75cm  重量: 30kg".
                String productWeight = productsBean.getNetWeight() + "kg";
                builder.setDesc("尺寸: " + prodctSize + "  重量: " + productWeight);
                // For example, a sell price of 1999 gives the note "¥ 1999".
                builder.setNote("¥ " + productsBean.getSellPrice());
                // 必填，图片URL
                builder.setPicture("" + productsBean.getProductImg());
                // 相关商品跳转链接，建议填写
                builder.setUrl("https://m.store.example/item/" + productsBean.getProductId());
                // 相关商品显示开关
                builder.setShow(1);
                // 总是发送商品
                builder.setAlwaysSend(true);
                // The card is built from all the setters above and stored on the source that
                // ServiceActivity.start receives.
                productDetail = builder.create();
                source.productDetail = productDetail;
            }

            // Both Utils calls run before ServiceActivity.start, so whatever they set up is in
            // place when the chat screen opens.
            Utils.upLoadUserInfo(context, "");
            Utils.upYSFOptions(context, new Intent());

            ServiceActivity.start(context, "消息中心", source);
        }
    }
}
