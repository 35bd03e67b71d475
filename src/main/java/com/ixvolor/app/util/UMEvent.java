/*
 * Holds string keys for pages and actions, grouped by the Chinese section comments: home, product
 * lists, product details, login, binding, cart and checkout, and the picture-posting community
 * pages. It has no methods, and callers read the fields directly. All fields are static, and all
 * except PICKIMAGE are final String literals, so they are compile-time constants whose text is
 * copied into each class that uses them when it compiles. Changing a value therefore needs those
 * classes rebuilt too. Most values repeat the field name, with the same casing.
 */
package com.ixvolor.app.util;

/**
 * Being final, the class can't be subclassed; no constructor is written, so the implicit public
 * one still allows instances, which carry no state.
 */
public final class UMEvent {
    /**
     * The only field here without final: any code can assign it at runtime, and readers see the
     * latest value; unlike the other fields, its text is read at runtime, not copied into callers
     * when they compile.
     */
    public static String PICKIMAGE = "";

    //首页
    public static final String Home = "Home";

    //商品列表
    public static final String Selection = "Selection";
    /**
     * Like and Like_Page are distinct strings, so anything stored under one is never merged with
     * the other; the same holds for Home and Home_Page, Me and Me_Page, Shopping and
     * Shopping_Page, and Selection and Selection_Page.
     */
    public static final String Like = "Like";
    public static final String CategoryDetail = "CategoryDetail";
    public static final String AllCategory = "AllCategory";
    public static final String Coupons_Page = "Coupons_Page";

    //商品相关
    public static final String Designers_List = "Designers_List";
    /**
     * Designer and brand keys come as a list key plus a ..._Detail_Page key; Space has only the
     * detail key.
     */
    public static final String Designers_Detail_Page = "Designers_Detail_Page";

    public static final String Brands_List = "Brands_List";
    public static final String Brands_Detail_Page = "Brands_Detail_Page";

    public static final String Space_Detail_Page = "Space_Detail_Page";

    public static final String Product_Group_Detail_Page = "Product_Group_Detail_Page";
    public static final String Product_Tag_Detail_Page = "Product_Tag_Detail_Page";
    public static final String Product_Detail = "Product_Detail";

    /**
     * Keys ending in _Clicks are told apart from the _Page keys only by that suffix; matching is
     * on the exact text, case included.
     */
    public static final String Select_Number_Clicks = "Select_Number_Clicks";
    public static final String Select_All_Clicks = "Select_All_Clicks";
    public static final String Delectproduct_Clicks = "Delectproduct_Clicks";
    public static final String Buy_Clicks = "Buy_Clicks";
    public static final String My_Orders = "My_Orders";//我的订单
    public static final String My_Coupons = "My_Coupons";//我的优惠券
    public static final String Service_Phone = "Service_Phone";//客服电话
    public static final String Setting = "Setting";//设置
    public static final String Support_Us = "Support_Us";//支持我们

    public static final String Message_Center = "Message_Center";//消息中心
    public static final String Immebuy_Button = "Immebuy_Button";//立即购买

    //登录
    public static final String Guide_Login = "Guide_Login";//登录按钮
    /**
     * The Guide_ keys carry the same prefix in both name and value, so they can be picked out by
     * the text before the first underscore.
     */
    public static final String Guide_Join = "Guide_Join";//立即加入
    public static final String Guide_Skip = "Guide_Skip";//跳过点击
    public static final String Guide_Wx_Bind = "Guide_Wx_Bind";//微信登录
    public static final String Guide_Mobile_Reg = "Guide_Mobile_Reg";//手机注册
    public static final String Guide_Page_Reg = "Guide_Page_Reg";//其他方式时页面确定
    public static final String Guide_Safari = "Guide_Safari";//用浏览器

    //绑定
    public static final String Bind_Mobile_Bind = "Bind_Mobile_Bind";
    public static final String Bind_Mobile_Validate = "Bind_Mobile_Validate";
    /**
     * This key and Other_Linfropage_Reg sit in the binding group but don't start with Bind_, so a
     * prefix match on Bind_ misses them.
     */
    public static final String Personal_Linfropage_Reg = "Personal_Linfropage_Reg";//绑定手机时账号信息确认

    public static final String Other_Linfropage_Reg = "Other_Linfropage_Reg";//绑定第三方信息确认

    public static final String Bind_Phonepage_Reg = "Bind_Phonepage_Reg";//绑定手机号
    public static final String Bind_Other_Succ = "Bind_Other_Succ";//绑定第三方成功
    public static final String Bind_My_Next = "Bind_My_Next";//绑定手机后下一步
    public static final String Bind_My_Skip = "Bind_My_Skip";//绑定手机跳过
    public static final String Bind_Other_Skip = "Bind_Other_Skip";//绑定第三方跳过

    public static final String Selection_Page = "Selection_Page";

    //品牌页面
    public static final String Brand_page = "Brand_Page";

    /**
     * Search is also the prefix of the other Search_ keys, so a prefix match on it catches
     * Search_Results and both tag keys as well.
     */
    public static final String Search = "Search";
    public static final String Search_Popular_Tags = "Search_Popular_Tags";
    public static final String Search_History_Tags = "Search_History_Tags";
    public static final String Search_Results = "Search_Results";
    public static final String Like_Page = "Like_Page";
    public static final String Shopping = "Shopping";

    //结算下单
    public static final String Add_To_Cart = "Add_To_Cart";
    /**
     * Buy_It_Now is a separate string from Buy_Clicks and Immebuy_Button above, so each stays
     * under its own text.
     */
    public static final String Buy_It_Now = "Buy_It_Now";
    public static final String Standard_Cancel = "Standard_Cancel";
    public static final String Standard_Confirm = "Standard_Confirm";


    /**
     * 购物车
     */
    public static final String Shoppingcart = "Shoppingcart";
    /**
     * The keys from here down to boot_up_popup_windows share one heading but cover cart, address,
     * order, registration, topic, profile, coupon and home pages; the grouping is by position
     * only.
     */
    public static final String Cart_Detail_Page = "Cart_Detail_Page";
    public static final String Delivery_Address_Page = "Delivery_Address_Page";
    public static final String Orders_Submitted = "Orders_Submitted";
    public static final String Orders_Payment = "Orders_Payment";
    public static final String Registration_Successful = "Registration_Successful";//注册成功
    public static final String Productlist_topic = "Productlist_topic";//列表专题
    public static final String Content_topic = "Content_topic";//详情专题
    public static final String Shopping_Page = "Shopping_Page";//购物车
    public static final String Personal_Information_Page = "Personal_Information_Page";//个人信息
    public static final String Me = "Me";
    public static final String Me_Page = "Me_Page";
    public static final String Add_To_Cart_Successful = "Add_To_Cart_Successful";
    public static final String Coupons_Detail_Page = "Coupons_Detail_Page";
    public static final String Home_Page = "Home_Page";
    public static final String Information_Center_Page = "Information_Center_Page";
    /**
     * First of the lower-case keys: from here on, names and values use lower case with
     * underscores, and the modifiers read final static, which Java treats the same as static
     * final.
     */
    public final static String boot_up_popup_windows = "boot_up_popup_windows";

    /**
     * 社区版本的
     */
    //===========================发布图片================================
    public final static String post_picture_page = "post_picture_page";
    /**
     * Most keys in the posting group end in _picture_page or _picture_details_page, and that
     * suffix is the only link between an action and its page.
     */
    public final static String select_picture_page = "select_picture_page";
    public final static String cancel_post_picture_page = "cancel_post_picture_page";
    public final static String post_clicks_post_picture_page = "post_clicks_post_picture_page";
    public final static String picture_details_page = "picture_details_page";
    public final static String more_button_picture_details_page = "more_button_picture_details_page";
    public final static String collection_clicks_picture_details_page = "collection_clicks_picture_details_page";
    public final static String sharing_clicks_picture_details_page = "sharing_clicks_picture_details_page";
    public final static String avatars_clicks_picture_details_page = "avatars_clicks_picture_details_page";
    public final static String thumbs_up_clicks_picture_details_page = "thumbs_up_clicks_picture_details_page";
    public final static String sharepicture_popup = "sharepicture_popup";
    public final static String wx_friends_clicks_sharing_page = "wx_friends_clicks_sharing_page";
    public final static String moments_clicks_sharing_page = "moments_clicks_sharing_page";
    public final static String report_picture_details_page = "report_picture_details_page";
    /**
     * This key and the next follow report_picture_details_page and share its page suffix, yet each
     * is its own string.
     */
    public final static String garbage_information_picture_details_page = "garbage_information_picture_details_page";
    public final static String inappropriate_content_picture_details_page = "inappropriate_content_picture_details_page";
    public final static String edit_picture_details_page = "edit_picture_details_page";
    public final static String post_reedit_picture_page = "post_reedit_picture_page";
    public final static String savepicture_clicks = "savepicture_clicks";

    public final static String cancel_reedit_picture_page = "cancel_reedit_picture_page";

    /**
     * The re-edit keys (reedit, cancel_reedit and post_reedit) split one flow into separate
     * strings.
     */
    public final static String reedit_picture_page = "reedit_picture_page";

    public final static String upload_classified_picture_page = "upload_classified_picture_page";
    public final static String next_clicks_upload_classified_picture_page = "next_clicks_upload_classified_picture_page";
    public final static String sellect_classifiaction_clicks_upload_classified_picture_page = "sellect_classifiaction_clicks(upload_classified_picture_page";
    //================社区首页==============
    public final static String upload_picture_clicks_masterpiece_page = "upload_picture_clicks_masterpiece_page";
    /**
     * This group mixes suffixes: some keys end in _masterpiece_page_community_homepage, others in
     * _masterpiece_page, _my_homepage or _personalpicture_page, so grouping by suffix splits it.
     */
    public final static String user_avatar_masterpiece_page_community_homepage = "user_avatar_masterpiece_page_community_homepage";
    public final static String select_classification_masterpiece_page = "select_classification_masterpiece_page";
    public final static String masterpiece_page_community_homepage = "masterpiece_page_community_homepage";
    public final static String double_clicks_masterpiece_page_community_homepage = "double_clicks_masterpiece_page_community_homepage";
    public final static String change_personal_information_clicks_my_homepage = "change_personal_information_clicks_my_homepage";
    public final static String my_personalpicture_page = "my_personalpicture_page";
    //===================最新===================
    public final static String latest_picture_page = "latest_picture_page";
    public final static String user_avatar_lastest_picture_page = "user_avatar_lastest_picture_page";
    /**
     * Like and dislike are separate strings rather than one key with a value.
     */
    public final static String like_clicks_latest_picture_page = "like_clicks_latest_picture_page";
    public final static String dislike_clicks_latest_picture_page = "dislike_clicks_latest_picture_page";
    public final static String refresh_clicks_latest_picture_page = "refresh_clicks_latest_picture_page";
    public final static String other_personalpicture_page = "other_personalpicture_page";
    //=================发布图片活动页面==============
    public final static String post_picture_activity_page = "post_picture_activity_page";
    /**
     * Most keys under this heading end in _post_picture_activity_page, so that page's actions can
     * be picked out by suffix.
     */
    public final static String picture_clicks_post_picture_activity_page = "picture_clicks_post_picture_activity_page";
    public final static String rank_clicks_post_picture_activity_page = "rank_clicks_post_picture_activity_page";
    public final static String learn_more_post_picture_activity_page = "learn_more_post_picture_activity_page";
    public final static String share_post_picture_activity_page = "share_post_picture_activity_page";
    public final static String learn_more_detail_page_post_picture_activity_page = "learn_more_detail_page_post_picture_activity_page";
    /**
     * By its suffix this key and my_like_page_clicks_cart_detail_page belong to the cart detail
     * page, although they sit under the activity-page heading.
     */
    public final static String home_page_button_cart_detail_page = "home_page_button_cart_detail_page";

    public final static String my_like_page_clicks_cart_detail_page = "my_like_page_clicks_cart_detail_page";
    /**
     * Customer-service keys come as a set of contact, online and phone for order detail, the same
     * set for order editing, then single online keys for the information center and for product
     * detail.
     */
    public final static String contact_customer_service_order_detail = "contact_customer_service_order_detail";
    public final static String online_customer_service_order_detail = "online_customer_service_order_detail";
    public final static String customer_service_phone_order_detail = "customer_service_phone_order_detail";

    public final static String contact_customer_service_edit_order = "contact_customer_service_edit_order";
    public final static String online_customer_service_edit_order = "online_customer_service_edit_order";
    public final static String customer_service_phone_edit_order = "customer_service_phone_edit_order";
    public final static String online_customer_service_information_center_page = "online_customer_service_information_center_page";
    public final static String online_customer_service_button_product_detail = "online_customer_service_button_product_detail";
    //===========品牌活动页面和社区版的社区banner统计=========
    public final static String order_reminder_clicks = "order_reminder_clicks";//订单提醒
    /**
     * Keys in this last group end in _clicks, except brand_set_page and
     * online_cutomer_service_detailpage, which end in page names.
     */
    public final static String brand_recommend_clicks = "brand_recommend_clicks";//品牌推荐
    public final static String hot_brand_clicks = "hot_brand_clicks";
    public final static String brand_story_clicks = "brand_story_clicks";
    public final static String picture_uploadlist_clicks = "picture_uploadlist_clicks";
    public final static String picture_uploaddetail_clicks = "picture_uploaddetail_clicks";
    public final static String brand_set_page = "brand_set_page";
    /**
     * Its text differs from the online_customer_service_ keys above, so a prefix match on those
     * leaves it out.
     */
    public final static String online_cutomer_service_detailpage = "online_cutomer_service_detailpage";

    /**
     * Unlike learn_more_post_picture_activity_page, this key has no page suffix, so its text
     * doesn't tie it to any page.
     */
    public final static String read_more_clicks = "read_more_clicks";
}
