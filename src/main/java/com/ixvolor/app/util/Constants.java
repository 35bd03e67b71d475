/*
 * Shared compile-time constants: integer request and result codes, key strings for extras and
 * response fields, action-style strings, and numeric states for cart items, orders and refunds.
 * Nothing here is computed; every use compares against the literal value, so changing a number
 * changes which incoming values each check accepts.
 */
package com.ixvolor.app.util;

public final class Constants {
    public static final int COMMENT_STATE = 40500;
    /**
     * Being static final, anything guarded by this flag is fixed when the app is built, not at run
     * time.
     */
    public static final boolean IS_SHOW_SHOPPINGCART = true;//购物车开关
    public static final int CHANNEL_ANDROID = 1;

    public static final String REQUEST_UPDATE = "requestUpdate";
    public static final int REQUEST_CODE_UPDATE = 1000;
    public static final int REQUEST_CODE_UPDATE_COUPON=1300;

    public static final String RESCODE = "resCode";
    public static final String RESMSG = "resMsg";

    public static final String TYPE = "Type";
    public static final String VALUE = "Value";

    public static final String REQUEST_CODE = "requestCode";
    /**
     * Cart states run from 0 to 2, with -1 outside that range, so a test such as state >= 0
     * separates SHOPPINGCART_STATE_LOSE_EFFICACY from the other three.
     */
    public static final int SHOPPINGCART_STATE_SOLD_OUT = 0;//卖光了
    public static final int SHOPPINGCART_STATE_PUTAWAY = 1;//上架
    public static final int SHOPPINGCART_STATE_WATE_PUTAWAY = 2;//待上架
    public static final int SHOPPINGCART_STATE_LOSE_EFFICACY = -1;//失效
    public static final int IMAGE_PICKER = 1401;
    public static final int UCROP = 1402;

    public static final int RESPONCE_CODE_CANCEL = 1100;
    public static final int RESPONCE_CODE_UPDATE_NAME = 1101;
    public static final int RESPONCE_CODE_UPDATE_SELFINTRODUCTION = 1102;
    public static final int RESPONCE_CODE_UPDATE_INDUSTRY = 1103;
    public static final int RESPONCE_CODE_UPDATE_RECEIVER_ADDRESS = 1104;
    public static final int RESPONCE_CODE_UPDATE_PHONENUMBER = 1105;
    /**
     * Holds 1105, the same number as RESPONCE_CODE_UPDATE_PHONENUMBER, so a comparison against
     * either name accepts both.
     */
    public static final int SELECT_ADDRESS=1105;
    public static final int REQUEST_CODE_UPDATE_PHONENUMBER = 1005;
    public static final int RESPONCE_CODE_UPDATE_ALL = 1200;


    public static final int RESPONCE_CODE_UPDATE_COUPON=1301;
    public static final int RESPONCE_CODE_UNUSE_COUPON=1302;
    public static final int RESPONCE_CODE_MESSAGE=1303;
    public static final int RESPONCE_CODE_INVOICE_REQUEST_CODE=1304;
    public static final int RESPONCE_CODE_INVOICE_RESULT_CODE=1305;

    public static final int RESPONCE_CODE_BACK = 1404;
    public static final int RESPONCE_CODE_PUBLISH_SUCCESS = 1405;

    public static final int REQUEST_CODE_LOGIN = 2000;
    public static final int REQUEST_MAIN_LOGIN = 997;
    public static final int REQUEST_POST_LOGIN = 10000;
    public static final int RESPONCE_CODE_LOGIN_SUCCESS = 2001;
    public static final int RESPONCE_CODE_LOGIN_FAILED = 2002;

    public static final int REQUEST_CODE_PUBLISH = 1403;

    public static final String ANCHOR_CENTER = "Center";


    public static final String IXVOLOR = "ixvoLor";
    public static final String IMAGE = "ixvoLor";
    /**
     * Both action strings carry the package prefix; anything matching on them, such as an
     * IntentFilter, needs the identical text.
     */
    public static final String LOGIN_SUCCESS = "com.ixvolor.app.login_success";

    public static final String EXIT_IXVOLOR = "com.ixvolor.app.exit_ixvolor";

    public static final String SERVICE_CONTAINER = "serviceContainer";
    public static final int SERVICE_BEFORE = 337100;//售前
    public static final int SERVICE_AFTER = 337101;//售后
    public static final String SHARE_CONTAINER = "shareContainer";

    public static final int USER_MESSAGE=1;
    public static final int OFFICAL_MESSAGE=2;

    public static final int CONNECTION_TIMEOUT = 40400;
    public static final int RESCODE_NO_PRODUCT=40202;

    /**
     * User-facing Chinese message; unlike the other entries it is display text, not a key or a
     * code.
     */
    public static final String NET_ERROR="网络异常,真·无法连接到网络";

    /**
     * Order states are consecutive from 0 to 6, so a value outside 0..6 matches none of them.
     */
    public static final int ORDER_STATUS_DFK = 0;//待付款
    public static final int ORDER_STATUS_DFH = 1;//待发货
    public static final int ORDER_STATUS_BFFH = 2;//部分发货
    public static final int ORDER_STATUS_DSH = 3;//待收货
    public static final int ORDER_STATUS_YWC = 4;//已完成
    public static final int ORDER_STATUS_YQX = 5;//已取消
    public static final int ORDER_STATUS_JYGB = 6;//交易关闭

    /**
     * Refund states run from 1 to 9 with no 0, so an int left at its default 0 matches no refund
     * state.
     */
    public static final int ORDER_REFUND_WAIT=1;//待审核
    public static final int ORDER_REFUND_SURE=2;//待寄回
    public static final int ORDER_REFUND_SEND=3;//已发货
    public static final int ORDER_REFUND_SENDING=4;//发货中
    public static final int ORDER_REFUND_RECEIVE=5;//已收货
    public static final int ORDER_REFUNDING=6;//退款中
    public static final int ORDER_REFUND_DONE=7;//已完成
    public static final int ORDER_REFUND_REBACK=8;//已驳回
    public static final int ORDER_REFUND_CANCEL=9;//已撤销

}
