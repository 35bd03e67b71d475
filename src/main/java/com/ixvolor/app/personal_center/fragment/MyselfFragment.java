/*
 * Builds the personal-center screen: it inflates a shell layout, adds a second content layout into
 * its linear container, sends every menu row and toolbar icon to one click handler, and fills the
 * header and the badges. Header data arrives two ways. refreshData copies values from shared
 * preferences on every resume and on swipe refresh, while getCommunityInfo fetches them from the
 * server during initData and writes the same views. initEvent needs initView to have run first,
 * because loadContentView assigns the row fields that receive listeners. The fragment joins the
 * message bus in onCreate and leaves it in onDestroy.
 */
package com.ixvolor.app.personal_center.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.community.bean.CommunityInfoBean;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.KotlinRefundOrderListActivity;
import com.ixvolor.app.myorder_about.activity.MyOrderActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.AboutUsActivity;
import com.ixvolor.app.personal_center.activity.BrowseHistoryActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.personal_center.activity.MyCouponActivity;
import com.ixvolor.app.personal_center.activity.MyInfoActivity;
import com.ixvolor.app.personal_center.activity.MyLikesActivity;
import com.ixvolor.app.personal_center.activity.SettingActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.activity.SearchActivity;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.util.Utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * The fragment is its own click and refresh listener, so onClick branches on view id and onRefresh
 * reloads only the stored profile values.
 */
public class MyselfFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ImageView ivShoppingcart, ivSearch;
    private RelativeLayout rlMyorder, rlService, rlAboutUs, rlSetting, rlMyCoupon, rlMyLikes, rlMyBrowse;
    private RelativeLayout rlTopay, rlTodeliver, rlTotake, rlTodiscuss, rlRefund, rlMessage;
    private View vDotTopay, vDotTodeliver, vDotTotake, vDotTodiscuss, vDotRefund;
    private RelativeLayout rlUserSetting;
    private TextView tvMessage, tvShoppingcartCount;
    private TextView tvNickName;
    private TextView tvTitle;
    private TextView tvselfIntroduction;
    private AlertView alertViewServicePhone;
    private LinearLayout linearLayout;
    private SimpleDraweeView SDVuserHead;
    /**
     * These start empty, and headImgPath starts null. refreshData overwrites them from storage and
     * then truncates the name and signature in place, so they hold display text rather than the
     * raw stored values.
     */
    private String nickName = "";
    private String selfIntroduction = "";
    private String headImgPath;

    public static final String MYSELF = "MYSELF";

    /**
     * Returns a fresh fragment with no arguments bundle; every value it shows is read later from
     * storage or the server.
     */
    public static MyselfFragment newInstanc() {
        return new MyselfFragment();
    }


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.myself_fragment_layout, container, false);
        // A clickable root consumes touches on its empty areas, so they do not fall through to
        // views stacked beneath this fragment.
        view.setClickable(true);
        return view;
    }

    @Override
    public void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        SDVuserHead = (SimpleDraweeView) findViewById(R.id.user_head);
        tvNickName = (TextView) findViewById(R.id.tv_user_name);
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        // Forces the message entry visible whatever its layout default, since onResume only
        // toggles the unread dot inside it.
        rlMessage.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        tvTitle.setText("我");
        tvMessage = (TextView) findViewById(R.id.tv_message);
        tvShoppingcartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivShoppingcart = (ImageView) findViewById(R.id.iv_shoppingcart);
        rlUserSetting = (RelativeLayout) findViewById(R.id.rl_user_setting);
        tvselfIntroduction = (TextView) findViewById(R.id.selfIntroduction);

        // Must follow the lookup of linearLayout, which it adds the content view into, and must
        // precede initEvent, which uses the row fields it assigns.
        loadContentView();
        //客服电话弹窗
        alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone), "客服电话", "取消", null, new String[]{"拨打"},
                getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            // Built once here and reused by the service row in onClick. CANCELPOSITION is the
            // cancel button, and 0 is the first entry of the single-item button array, so position
            // 0 closes the dialog and then dials through Utils.phoneCall.
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case AlertView.CANCELPOSITION:
                        alertViewServicePhone.dismiss();
                        break;
                    case 0:
                        alertViewServicePhone.dismiss();
                        Utils.phoneCall(getActivity());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initData() {
        // Sends the request with whatever the inherited sessionToken and deviceToken hold at this
        // moment; nothing in this class reads the token before this call.
        getCommunityInfo();
    }

    @Override
    public void initEvent() {
        // Each of these fields is null until loadContentView or initView has run, so calling this
        // earlier throws a NullPointerException.
        rlMyorder.setOnClickListener(this);
        rlTopay.setOnClickListener(this);
        rlTodeliver.setOnClickListener(this);
        rlTotake.setOnClickListener(this);
        rlTodiscuss.setOnClickListener(this);
        rlRefund.setOnClickListener(this);

        rlMyLikes.setOnClickListener(this);
        rlMyCoupon.setOnClickListener(this);
        rlService.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
        ivShoppingcart.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        rlUserSetting.setOnClickListener(this);
        rlMyBrowse.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The token is read again on every click, so a login or logout done in another screen
        // takes effect without recreating the fragment.
        sessionToken = SharePreferenceTools.getString(getActivity(), "sessionToken", "");
        switch (v.getId()) {
            case R.id.iv_shoppingcart:
                // With no token, the login screen opens for a result and the return skips the
                // target screen. This class's onActivityResult only forwards to super, so nothing
                // here reopens the requested screen after login.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                intent.setClass(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_service:
                MobclickAgent.onEvent(context, "Service_Phone");
                alertViewServicePhone.show();
                break;
            case R.id.rl_topay:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                intent.setClass(getActivity(), MyOrderActivity.class);
                // The "position" extra is the only difference between the order rows: my orders
                // sends 0, to-pay 1, to-deliver 2, to-take 3 and to-discuss 4.
                intent.putExtra("position", 1);
                startActivity(intent);
                break;
            case R.id.rl_message:
                // Unlike the order, cart and coupon entries, this one opens with no session check,
                // as do the refund, likes, browse-history, setting and user-info entries.
                KotlinMessageCenterActivity.Companion.start(context);
                break;
            case R.id.iv_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_myorder:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                intent.setClass(getActivity(), MyOrderActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
                break;
            case R.id.rl_mylikes:
                startActivity(new Intent(getActivity(), MyLikesActivity.class));
                break;
            case R.id.rl_mybrowse:
                startActivity(new Intent(getActivity(), BrowseHistoryActivity.class));
                break;
            case R.id.rl_mycoupon:
                MobclickAgent.onEvent(context, "My_Coupons");
                if (StringUtil.isNullOrEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                intent.setClass(getActivity(), MyCouponActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_about_us:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_setting:
                MobclickAgent.onEvent(context, "Setting");
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_todeliver:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                intent.setClass(getActivity(), MyOrderActivity.class);
                intent.putExtra("position", 2);
                startActivity(intent);
                break;
            case R.id.rl_totake:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                intent.setClass(getActivity(), MyOrderActivity.class);
                intent.putExtra("position", 3);
                startActivity(intent);
                break;
            case R.id.rl_todiscuss:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                    return;
                }
                intent.setClass(getActivity(), MyOrderActivity.class);
                intent.putExtra("position", 4);
                startActivity(intent);
                break;
            case R.id.rl_refund:
                KotlinRefundOrderListActivity.Companion.start(getActivity());
                break;
            case R.id.rl_user_setting://用户基本信息
                startActivity(new Intent(getActivity(), MyInfoActivity.class));
                break;
        }
    }

    /*
    刷新数据
     */
    private boolean refreshData() {
        // Only fills the header from stored data while a session token is stored. With no token
        // the avatar, name and signature are cleared. It always returns true.
        sessionToken = SharePreferenceTools.getString(getActivity(), "sessionToken", "");
        if (!TextUtils.isEmpty(sessionToken)) {
            //头像
            headImgPath = SharePreferenceTools.getString(getActivity(), "avatar", "null");
            nickName = SharePreferenceTools.getString(getActivity(), "nickName", "");
            selfIntroduction = SharePreferenceTools.getString(getActivity(), "selfIntroduction", "");
            //对图片进行裁剪
            String clipImg = Utils.clipImage(headImgPath, Utils.dip2px(context, 80));
            LogUtil.e("-------re", "" + clipImg);

            SDVuserHead.setImageURI(clipImg);
            //用户名称
            if (nickName != null && nickName.length() > 15) {
                nickName = nickName.substring(0, 15).toString() + "...";
            }

            //个性签名
            if (selfIntroduction != null && selfIntroduction.length() > 22) {
                //个性签名
                selfIntroduction = selfIntroduction.substring(0, 22).toString() + "...";
            }

            // The signature follows the same rule with a limit of 22 characters, matching the
            // limits in getCommunityInfo; keep the two places in step if either limit changes.
            tvNickName.setText(StringUtil.stringCheckout(nickName));
            tvselfIntroduction.setText(StringUtil.stringCheckout(selfIntroduction));
        } else {
            // The cast picks the String overload of setImageURI, because a bare null would be
            // ambiguous between it and the Uri overload.
            SDVuserHead.setImageURI((String) null);
            tvNickName.setText("");
            tvselfIntroduction.setText("");
        }
        return true;
    }

    @Override
    public void onRefresh() {
        // A swipe reloads only the locally stored values; it makes no network request. The boolean
        // result is not otherwise used.
        if (refreshData()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration lasts for the whole fragment lifetime rather than the view lifetime,
        // and is paired with the unregister in onDestroy.
        MessageBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each return to the screen, so profile values saved by other screens appear
        // without a network call.
        refreshData();

        // The user count and the system count are read through two different preference getters,
        // and either one being positive shows the dot. For example, 0 and 3 make it visible.
        int userMessageUnReadCount = SharePreferenceTools.getInt(getActivity(), "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(getActivity(), "systemMessageUnReadCount", 0);

        if (userMessageUnReadCount > 0 || systemMessageUnReadCount > 0) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space in the layout, unlike the cart badge below, which
            // uses GONE.
            tvMessage.setVisibility(View.INVISIBLE);
        }

        // The stored value must be integer text, or parseInt throws. "150" shows "99+", an empty
        // string or "0" hides the badge, and "7" shows "7" as stored.
        String productQtyInCart = SharePreferenceTools.getString(getActivity(), "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingcartCount.setVisibility(View.VISIBLE);
            tvShoppingcartCount.setText("99+");
        } else if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
            tvShoppingcartCount.setVisibility(View.GONE);
        } else {
            tvShoppingcartCount.setVisibility(View.VISIBLE);
            tvShoppingcartCount.setText(productQtyInCart);
        }
    }

    private void getCommunityInfo() {
        // An empty map serializes to "{}", so the request carries no parameters beyond the channel
        // and the two tokens.
        Map<String, Object> map = new HashMap<String, Object>();
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getCommunityInfo(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        // The parse type selects the CommunityInfoBean that onSuccess casts to, so changing one
        // without the other breaks the cast.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COMMUNITY_INFO,
                httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        CommunityInfoBean communityInfoBean = (CommunityInfoBean) object;
                        //图片
                        String avatar = communityInfoBean.getAvatar();
                        //对图片进行裁剪
                        String clipImg = Utils.clipImage(avatar, Utils.dip2px(context, 80));
                        LogUtil.e("-------", "" + clipImg);

                        // The server values overwrite whatever refreshData showed, but the local
                        // nickName and selfIntroduction below shadow the fields, so the fields
                        // keep their stored values.
                        SDVuserHead.setImageURI(clipImg);
                        //用户名称

                        String nickName = communityInfoBean.getNickName();
                        // Applies the same 15-character limit and "..." suffix as refreshData; a
                        // null name passes through untruncated.
                        if (nickName != null && nickName.length() > 15) {
                            nickName = nickName.substring(0, 15).toString() + "...";
                        }
                        tvNickName.setText(StringUtil.stringCheckout(nickName));

                        //个性签名
                        String selfIntroduction = communityInfoBean.getSelfIntroduction();

                        if (selfIntroduction != null && selfIntroduction.length() > 22) {
                            //个性签名
                            selfIntroduction = selfIntroduction.substring(0, 22).toString() + "...";
                        }

                        tvselfIntroduction.setText(StringUtil.stringCheckout(selfIntroduction));
                    }
                });
    }

    /**
     * 装载内容视图
     */
    private void loadContentView() {
        // With a null root, the layout_ attributes on the content layout's top element are not
        // applied; addView below gives the view the container's default layout parameters.
        View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_myself_contentview_layout, null, false);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeAllViews();
        }
        linearLayout.addView(contentView);

        // These rows exist only in the content layout, so they are looked up on contentView, and
        // they become usable only after this method runs.
        rlTopay = (RelativeLayout) contentView.findViewById(R.id.rl_topay);
        rlTodeliver = (RelativeLayout) contentView.findViewById(R.id.rl_todeliver);
        rlTotake = (RelativeLayout) contentView.findViewById(R.id.rl_totake);
        rlTodiscuss = (RelativeLayout) contentView.findViewById(R.id.rl_todiscuss);
        rlRefund = (RelativeLayout) contentView.findViewById(R.id.rl_refund);

        rlMyLikes = (RelativeLayout) contentView.findViewById(R.id.rl_mylikes);
        rlMyCoupon = (RelativeLayout) contentView.findViewById(R.id.rl_mycoupon);
        rlService = (RelativeLayout) contentView.findViewById(R.id.rl_service);
        rlAboutUs = (RelativeLayout) contentView.findViewById(R.id.rl_about_us);
        rlSetting = (RelativeLayout) contentView.findViewById(R.id.rl_setting);
        rlMyorder = (RelativeLayout) contentView.findViewById(R.id.rl_myorder);

        vDotTopay = contentView.findViewById(R.id.v_dot_topay);
        vDotTodeliver = contentView.findViewById(R.id.v_dot_todeliver);
        vDotTotake = contentView.findViewById(R.id.v_dot_totake);
        vDotTodiscuss = contentView.findViewById(R.id.v_dot_todiscuss);
        vDotRefund = contentView.findViewById(R.id.v_dot_refund);

        rlMyBrowse = (RelativeLayout) contentView.findViewById(R.id.rl_mybrowse);
    }
}
