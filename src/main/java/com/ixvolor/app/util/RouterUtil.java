/*
 * Routing helpers for in-app links and banners. checkAPPURL recognises app links by stripping any
 * query string and testing whether the rest contains one of the prefixes in urls, each built from
 * SCHEME, HOST and a path constant. bannerTurnActivity maps a banner link type to a destination:
 * most types fill an Intent with the target id under a type-specific extra key and start an
 * Activity, a few post an EventBus event or call a dedicated starter and return, type 0 does
 * nothing, and any unlisted type opens AboutUsActivity.
 */
package com.ixvolor.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixvolor.app.activity.ActionWebActivity;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.activity.ProductListActivity;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.category_tags_scene.activity.TagsOrSceneDetailsActivity;
import com.ixvolor.app.community.activity.OthersWorksListActivity;
import com.ixvolor.app.eventbus.OpenBrandListEvent;
import com.ixvolor.app.eventbus.OpenDesignerListEvent;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.instagram.view.activity.InstaActivityActivity;
import com.ixvolor.app.personal_center.activity.AboutUsActivity;
import com.ixvolor.app.personal_center.activity.MyCouponActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.topic_module.activity.ContentTopicsActivity;
import com.ixvolor.app.topic_module.activity.TopicsDetailsListActivity;

import org.greenrobot.eventbus.EventBus;

public class RouterUtil {


    /**
     * SCHEME and HOST are joined to each path with no extra separator, so their own trailing
     * characters supply the structure of every entry in urls.
     */
    private static final String SCHEME = "ixvolor://";
    private static final String HOST = "m.shop.example/";
    private static final String MAIN = "main";//首页
    private static final String PRODUCT = "item";//宝贝详情
    private static final String CONTENTTOPIC = "contenttopic";//内容专题
    private static final String PRODUCTTOPIC = "producttopic";//产品专题
    private static final String BRAND = "brand";//品牌
    private static final String DESIGNER = "designer";//设计师
    private static final String COUPON = "coupon";//优惠券
    private static final String ORDER = "order";//订单详情
    private static final String ORDERLIST = "order/list";//订单列表
    private static final String CATEGORY = "category";//分类
    private static final String H5 = "h5";//原生H5
    private static final String INSTAPHOTO = "instagram/photo";//社区
    private static final String INSTAUSER = "instagram/user";//用户
    private static final String INSTAMINE = "instagram/mine";//我的
    private static final String INSTATAB = "instagram/tab";//时间轴
    private static final String PRODUCTGROUP="productgroup";//商品分组
    private static final String PRODUCTSCENE="product/scene";//情景
    private static final String PRODUCTTAG="product/tag";//标签

    private static final String NEWCONTENTTOPIC="topic/content";//内容专题
    private static final String NEWPRODUCTTOPIC="topic/product";//产品专题
    private static final String INSTACOMMUNITY="instagram/community";//社区首页

    private static final String SECKILLORDER="seckill/gotoSeckillStatementsPage";//秒杀专场

    /**
     * Every recognised prefix; a new route needs its entry here or checkAPPURL returns false for
     * it. Because matching uses contains, the ORDER entry also matches ORDERLIST links, since
     * scheme+host+order is part of scheme+host+order/list.
     */
    private static final String[] urls = new String[]{SCHEME + HOST + MAIN, SCHEME + HOST + PRODUCT,
            SCHEME + HOST + CONTENTTOPIC, SCHEME + HOST + PRODUCTTOPIC, SCHEME + HOST + BRAND,
            SCHEME + HOST + DESIGNER, SCHEME + HOST + COUPON, SCHEME + HOST + ORDER, SCHEME + HOST + ORDERLIST,
            SCHEME + HOST + CATEGORY, SCHEME + HOST + H5,SCHEME + HOST + INSTAPHOTO,SCHEME + HOST + INSTAUSER,
            SCHEME + HOST + INSTAMINE,SCHEME + HOST + INSTATAB,SCHEME + HOST + PRODUCTGROUP,SCHEME + HOST + PRODUCTSCENE,
            SCHEME + HOST + PRODUCTTAG,SCHEME + HOST + NEWCONTENTTOPIC,SCHEME + HOST + NEWPRODUCTTOPIC,
            SCHEME + HOST + INSTACOMMUNITY,SCHEME + HOST + SECKILLORDER};

    /**
     * Trims, cuts at the first '?', then returns true at the first entry of urls that the
     * remainder contains. E.g. scheme+host+item?id=5 reduces to scheme+host+item and matches the
     * PRODUCT entry. A null argument throws NullPointerException at trim.
     */
    public static boolean checkAPPURL(String appUrl) {
        boolean matched = false;
        appUrl = appUrl.trim();
        // Dropping the query keeps a match from coming only from text inside parameters, such as a
        // nested link in an argument.
        if (appUrl.contains("?")) {
            appUrl = appUrl.substring(0, appUrl.indexOf("?"));
        }
        // Written only when BooleanUtil.BELOG is true.
        LogUtil.e("urlcut", appUrl);
        for (int i = 0; i < urls.length; i++) {
            // contains rather than startsWith, so a known prefix anywhere in the remaining text
            // counts.
            if (appUrl.contains(urls[i])) {
                matched = true;
                break;
            }
        }
        return matched;
    }

    public static boolean checkAPPURL(Uri appUrl) {
        // Delegates through toString, so a Uri and its string form give the same result; a null
        // Uri throws.
        return checkAPPURL(appUrl.toString());
    }

    /**
     *轮播页跳转
     * @param bannerLinkType
     * 1.HTML
     * 4.BRAND: 品牌
     * 5.DESIGNER
     * 6.PRODUCT
     * 8.TOPIC: 专题
     * 9.TOPIC_JP: 专题聚合页
     * 10.商品分组
     * 11.CATEGORY: 分类
     * 12.SCENE: 场景
     * 13.TAG: 标签
     * 14.MY_LIKE: 我喜欢
     * 15.ENDUSER
     * 16.图片详情
     * 17.活动图片详情
     * 18.我的
     * 100.COUPON: 优惠券
     */
    public static void bannerTurnActivity(Context context, int bannerLinkType, int bannerLinkTargetId,
                                           String bannerLinkUrl, String bannerLinkTitle) {
        Intent intent = new Intent();
        // NEW_TASK lets the caller pass a non-Activity context; cases that return early never use
        // this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (bannerLinkType) {
            // These negative types post an event for a subscriber to open the designer or brand
            // list; no Activity is started here.
            case -101:
                // 打开设计师
                EventBus.getDefault().post(new OpenDesignerListEvent());
                return;
            case -100:
                // 打开品牌
                EventBus.getDefault().post(new OpenBrandListEvent());
                return;
            // Brand and designer open the same Activity, told apart only by the TYPE extra.
            case 4:
                //品牌
                intent.putExtra("TYPE", "BRAND");
                intent.putExtra("id", bannerLinkTargetId);
                intent.setClass(context, BrandsDesignerDetailsActivity.class);
                break;
            case 5:
                //设计师
                intent.putExtra("TYPE", "DESIGNER");
                intent.putExtra("id", bannerLinkTargetId);
                intent.setClass(context, BrandsDesignerDetailsActivity.class);
                break;
            case 6:
                //产品
                intent.putExtra("productId", bannerLinkTargetId);
                intent.setClass(context, ProductDetailsActivity.class);
                break;
            // Case 8 sends TYPE TOPIC and topicId to the topic list screen; case 9 sends the same
            // topicId key to ContentTopicsActivity.
            case 8:
                //产品专题
                intent.putExtra("TYPE", "TOPIC");
                intent.putExtra("topicId", bannerLinkTargetId);
                intent.setClass(context, TopicsDetailsListActivity.class);
                break;
            case 9:
                //内容专题
                intent.putExtra("topicId", bannerLinkTargetId);
                intent.setClass(context, ContentTopicsActivity.class);
                break;
            case 10:
                intent.putExtra("groupId", bannerLinkTargetId);
                intent.setClass(context, ProductListActivity.class);
                break;
            // The only case that passes id and title as Strings: concatenating with "" turns 42
            // into "42" and a null title into "null".
            case 11:
                intent.putExtra("categoryId",bannerLinkTargetId+"");
                intent.putExtra("categoryName",bannerLinkTitle+"");
                intent.setClass(context, SecondCategoryActivity.class);
                break;
            // Scene and tag open the same Activity, told apart by the tag extra.
            case 12:
                intent.putExtra("id",bannerLinkTargetId);
                intent.putExtra("tag", "scene");
                intent.setClass(context, TagsOrSceneDetailsActivity.class);
                break;
            case 13:
                intent.putExtra("id",bannerLinkTargetId);
                intent.putExtra("tag", "tag");
                intent.setClass(context, TagsOrSceneDetailsActivity.class);
                break;
            // Opens the main screen on its FAVORITE page and passes the target id under the tab
            // key.
            case 14:
                intent.putExtra("page", "FAVORITE");
                intent.putExtra("tab",bannerLinkTargetId);
                intent.setClass(context, MainActivity.class);
                break;
            case 15:
                intent.putExtra("endUserId",bannerLinkTargetId);
                intent.setClass(context, OthersWorksListActivity.class);
                break;
            case 100:
                intent.setClass(context, MyCouponActivity.class);
                break;
            // The only case that uses bannerLinkUrl; it is passed on as given, null included.
            case 1:
                intent.putExtra("url", bannerLinkUrl);
                intent.setClass(context, ActionWebActivity.class);
                break;
            // Type 0 starts nothing, unlike unlisted types, which fall to the default.
            case 0:
                return;
            // Types 16 and 17 hand the context and id to their own starters and return, so the
            // NEW_TASK intent built above is not used for them.
            case 16:
                InstagramManager.getInstance().startInstaDetail(context, bannerLinkTargetId);
                return;
            case 17:
                InstaActivityActivity.start(context, bannerLinkTargetId);
                return;
            case 18:
                intent.putExtra("page","me");
                intent.setClass(context, MainActivity.class);
                break;
            // Any type not handled above, including 2, 3 and 7, opens AboutUsActivity rather than
            // doing nothing.
            default:
                intent.setClass(context, AboutUsActivity.class);
                break;
        }
        // Reached only by cases that break, and each of those, like the default, has called
        // setClass, so the intent always names an Activity here.
        context.startActivity(intent);
    }



}
