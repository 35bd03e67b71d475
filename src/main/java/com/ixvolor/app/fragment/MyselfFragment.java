/*
 * Shows the signed-in user's profile page: a zoomable header with the nickname and counts of
 * works, likes and collections, above a scrollable list of order, coupon, likes, service, about
 * and settings rows. initView inflates three sub-layouts into the PullToZoomScrollViewEx and keeps
 * their child views in fields, which initEvent then wires to onClick, so initView must run first.
 * On each resume, refreshData fills the name from values cached in shared preferences, then
 * getCommunityInfo asks the server and overwrites the counts, avatar and name when the reply
 * arrives. onClick reads the stored session token on each tap and, for rows that need an account,
 * opens LoginActivity instead when the token is empty.
 */
package com.ixvolor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.AboutUsActivity;
import com.ixvolor.app.activity.LoginActivity;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.activity.MessageCenterActivity;
import com.ixvolor.app.activity.MyCommunity;
import com.ixvolor.app.activity.MyCouponActivity;
import com.ixvolor.app.activity.MyInfoActivity;
import com.ixvolor.app.activity.MyLikesActivity;
import com.ixvolor.app.activity.MyOrderActivity;
import com.ixvolor.app.activity.SearchActivity;
import com.ixvolor.app.activity.SettingActivity;
import com.ixvolor.app.activity.ShoppingCartActivity;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.CommunityInfoBean;
import com.ixvolor.app.eventbus.MessageBus;
import com.ixvolor.app.eventbus.MessageEvent;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.pulltozoomview.PullToZoomScrollViewEx;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * Acts as the click listener for the rows wired in initEvent and as a refresh listener whose
 * onRefresh only reruns refreshData.
 */
public class MyselfFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    public static final String MYSELF = "MYSELF";

    private PullToZoomScrollViewEx scrollView;

    private MainActivity mainActivity;

    private TextView tvWorks;       //作品数 内嵌在scrollView中的HeadView上
    private TextView tvBeLiked;     //被赞数 内嵌在scrollView中的HeadView上
    private TextView tvCollections; //收藏数 内嵌在scrollView中的HeadView上
    private TextView tvNickName;    // 内嵌在scrollView中的HeadView上
    private ImageView ivEdit;   //编辑
    private ImageView ivUserHead;

    private RelativeLayout rlTopay;
    private RelativeLayout rlTodeliver;
    private RelativeLayout rlTotake;
    private RelativeLayout rlTodiscuss;
    private RelativeLayout rlMyLikes;
    private RelativeLayout rlMyCoupon;
    private RelativeLayout rlService;
    private RelativeLayout rlAboutUs;
    private RelativeLayout rlSetting;
    private RelativeLayout rlMyorder;
    /**
     * Built once in initView and reused; onClick shows it for the service row, and its own
     * callback closes it before acting.
     */
    private AlertView alertViewServicePhone;

    private String headImgPath;

    /**
     * Both start empty and are overwritten only while a session token exists.
     */
    private String nickName = "";
    private String selfIntroduction = "";


    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is not attached here because the returned view is handed back to the caller
        // rather than added to the container.
        View view = inflater.inflate(R.layout.myself_fragment_layout, container, false);
        // A clickable root consumes the touches that reach it, so taps on empty areas do not fall
        // through to views behind the fragment.
        view.setClickable(true);
        return view;
    }


    @Override
    public void initView() {
        // The three loaders must run after scrollView is found, since each hands its inflated
        // layout to it; they also assign the widget fields that initEvent and refreshData use
        // later.
        scrollView = (PullToZoomScrollViewEx) findViewById(R.id.scroll_view);
        loadHeadView();
        loadZoomView();
        loadContentView();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The header is full screen width with a 16:9 height; on a 1080-pixel-wide screen the
        // height is 1080 * 9 / 16 = 607 after integer division.
        layoutParams.width = Utils.getScreenWidth(context);
        layoutParams.height = Utils.getScreenWidth(context) * 9 / 16;
        scrollView.setHeaderLayoutParams(layoutParams);

        // The message is the service number from resources, and there is one extra button, so a
        // tap on it arrives as position 0 below.
        alertViewServicePhone = new AlertView(getResources().getString(R.string.service_phone),
                "客服电话", "取消", null, new String[]{"拨打"}, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    // Cancel only closes the dialog.
                    case AlertView.CANCELPOSITION:

                        alertViewServicePhone.dismiss();
                        break;
                    // Closes the dialog, then places the call through contactService.
                    case 0:
                        alertViewServicePhone.dismiss();
                        contactService();
                        break;

                }
            }
        });


    }

    @Override
    public void initData() {
        // The cast is unconditional, so this fragment needs MainActivity as its host; any other
        // host throws ClassCastException here.
        mainActivity = (MainActivity) getActivity();
    }

    /**
     * 联系客服
     */
    private void contactService() {
        TelephonyManager telMgr = (TelephonyManager) getActivity().
                getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY leads to a call; an absent card, unknown state, network lock or
        // PIN/PUK lock shows a tip, and any other state does nothing.
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                //无卡
                showTips("请插入电话卡");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                //未知状态
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_READY:
                //就绪
                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + getResources().getString(R.string.service_phone)));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void initEvent() {

        // Dereferences row fields assigned in loadContentView and loadHeadView, so initView has to
        // run before this.
        rlMyorder.setOnClickListener(this);
        rlTopay.setOnClickListener(this);
        rlTodeliver.setOnClickListener(this);
        rlTotake.setOnClickListener(this);
        rlTodiscuss.setOnClickListener(this);

        rlMyLikes.setOnClickListener(this);
        rlMyCoupon.setOnClickListener(this);
        rlService.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlSetting.setOnClickListener(this);

        // ivEdit sits inside the head view, which has its own listener opening MyCommunity; a tap
        // on the icon itself opens MyInfoActivity through onClick instead.
        ivEdit.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        // One Intent is built per tap and given a target class in the matching case; some cases
        // create a separate Intent instead.
        Intent intent = new Intent();
        // The token is re-read on every tap so a login or logout made in another screen takes
        // effect at once; an empty token means no signed-in user.
        sessionToken = SharePreferenceTools.getString(getActivity(), "sessionToken", "");

        switch (v.getId()) {
            case R.id.iv_search:
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_shoppingcart:
                // The cart needs a session; without one the login screen opens with
                // REQUEST_POST_LOGIN as an extra and REQUEST_CODE_LOGIN as the request code.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_service:
                // Records an analytics event and shows the dialog; the call itself happens only if
                // the user taps the dial button.
                MobclickAgent.onEvent(context, "Service_Phone");
                alertViewServicePhone.show();
                break;
            case R.id.rl_setting:
                MobclickAgent.onEvent(context, "Setting");
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_username:
                intent = new Intent(getActivity(), MyCommunity.class);
                startActivity(intent);
                break;
            case R.id.rl_message:
                Intent intent1 = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent1);
                break;
            case R.id.iv_edit:
                intent1 = new Intent(getActivity(), MyInfoActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_about_us:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_mylikes:
                intent1 = new Intent(getActivity(), MyLikesActivity.class);
                startActivity(intent1);
                break;

            case R.id.rl_mycoupon:
                MobclickAgent.onEvent(context, "My_Coupons");
                // Coupons use the same login gate as the cart.
                if (StringUtils.isNullOrEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), MyCouponActivity.class);
                    startActivity(intent);
                }
                break;

            // The five order rows share the login gate and the My_Orders event and differ only in
            // the position extra handed to MyOrderActivity: 0 here, then 1 for topay, 2 for
            // todeliver, 3 for totake and 4 for todiscuss.
            case R.id.rl_myorder:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), MyOrderActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
                break;
            case R.id.rl_topay:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), MyOrderActivity.class);
                    intent.putExtra("position", 1);
                    startActivity(intent);
                }
                break;

            case R.id.rl_todeliver:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), MyOrderActivity.class);
                    intent.putExtra("position", 2);
                    startActivity(intent);
                }
                break;
            case R.id.rl_totake:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), MyOrderActivity.class);
                    intent.putExtra("position", 3);
                    startActivity(intent);
                }
                break;
            case R.id.rl_todiscuss:
                MobclickAgent.onEvent(context, "My_Orders");
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(getActivity(), LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(getActivity(), MyOrderActivity.class);
                    intent.putExtra("position", 4);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * 刷新数据
     */
    private boolean refreshData() {
        // Re-reads the token so that the branch below matches the current login state.
        sessionToken = SharePreferenceTools.getString(getActivity(), "sessionToken", "");
        // When logged out the avatar and nickname are cleared.
        if (!TextUtils.isEmpty(sessionToken)) {
            //获取当前用户头像
            headImgPath = SharePreferenceTools.getString(getActivity(), "avatar", "null");
            //获取昵称
            nickName = SharePreferenceTools.getString(getActivity(), "nickName", "");
            //获取用户签名
            selfIntroduction = SharePreferenceTools.getString(getActivity(), "selfIntroduction", "");

            // Names longer than 12 characters are cut to their first 12 and given an ellipsis, so
            // a 20-character name is shown as 12 characters plus "...", 15 in all.
            if (nickName != null && nickName.length() > 12) {
                nickName = nickName.substring(0, 12).toString() + "...";
            }

            tvNickName.setText("" + nickName);
        } else {
            // In the signed-in branch the avatar is not touched here; getCommunityInfo loads it
            // with Glide.
            ivUserHead.setImageResource(R.drawable.default_head);
            tvNickName.setText("");
        }

        // Always returns true.
        return true;
    }

    @Override
    public void onRefresh() {

        if (refreshData()) {
            ;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; a return from LoginActivity shows up through onResume,
        // which runs again when this screen comes back to the front.
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Subscribe
    public void onMessageEvent(MessageEvent messageEvent) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so the bus holds no
        // reference to a destroyed fragment.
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
        // refreshData runs first: it shows the cached nickname at once and updates sessionToken,
        // which getCommunityInfo then sends with its request.
        refreshData();
        getCommunityInfo();
    }

    private void getCommunityInfo() {
        // An empty map serializes to the JSON text {}, so the request carries no parameters
        // besides the channel and the two tokens.
        Map<String, Object> map = new HashMap<>();
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getCommunityInfo(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        // Passes the handler, the parse type TYPE_COMMUNITY_INFO, the inherited error callback and
        // a success callback; onSuccess receives the parsed object.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COMMUNITY_INFO, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The cast relies on TYPE_COMMUNITY_INFO producing a CommunityInfoBean.
                CommunityInfoBean communityInfoBean = (CommunityInfoBean) object;
                // Concatenating with "" turns each value into a String before setText.
                tvWorks.setText("" + communityInfoBean.getInstagramCounts());
                tvBeLiked.setText("" + communityInfoBean.getLikeCounts());
                tvCollections.setText("" + communityInfoBean.getCollectCounts());
                // Loads the avatar URL into the zoom image and shows default_head when loading
                // fails.
                Glide.with(context).load(communityInfoBean.getAvatar())
                        .error(R.drawable.default_head)
                        .into(ivUserHead);
                String name = communityInfoBean.getNickName();
                // Same 12-character rule as in refreshData; the server's name replaces the cached
                // one shown earlier.
                if (name != null && name.length() > 12) {
                    name = name.substring(0, 12).toString() + "...";
                }
                tvNickName.setText("" + name);
            }
        });
    }

    //加载head部分
    private void loadHeadView() {
        // Inflated with no parent because setHeaderView places it; the counts, the edit icon and
        // the name all come from this layout.
        View mHeadView = LayoutInflater.from(context).inflate(R.layout.fragment_myself_headview_layout, null, false);
        scrollView.setHeaderView(mHeadView);
        tvWorks = (TextView) mHeadView.findViewById(R.id.tv_works);
        tvBeLiked = (TextView) mHeadView.findViewById(R.id.tv_beliked);
        tvCollections = (TextView) mHeadView.findViewById(R.id.tv_collection);
        ivEdit = (ImageView) mHeadView.findViewById(R.id.iv_edit);
        tvNickName = (TextView) mHeadView.findViewById(R.id.tv_username);
        // Tapping anywhere on the header outside the edit icon opens MyCommunity.
        mHeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCommunity.class);
                startActivity(intent);
            }
        });
    }

    //加载zoom部分
    private void loadZoomView() {
        View mZoomView = LayoutInflater.from(context).inflate(R.layout.fragment_myself_zoomview_layout, null, false);
        scrollView.setZoomView(mZoomView);
        // ivUserHead comes from the zoom layout, not the header, so both refreshData and
        // getCommunityInfo set the avatar on this view.
        ivUserHead = (ImageView) mZoomView.findViewById(R.id.iv_zoom);
    }

    //加载content部分
    private void loadContentView() {
        // Holds the ten menu rows that initEvent wires to onClick.
        View mContentView = LayoutInflater.from(context).inflate(R.layout.fragment_myself_contentview_layout, null, false);
        scrollView.setScrollContentView(mContentView);
        rlTopay = (RelativeLayout) mContentView.findViewById(R.id.rl_topay);
        rlTodeliver = (RelativeLayout) mContentView.findViewById(R.id.rl_todeliver);
        rlTotake = (RelativeLayout) mContentView.findViewById(R.id.rl_totake);
        rlTodiscuss = (RelativeLayout) mContentView.findViewById(R.id.rl_todiscuss);
        rlMyLikes = (RelativeLayout) mContentView.findViewById(R.id.rl_mylikes);
        rlMyCoupon = (RelativeLayout) mContentView.findViewById(R.id.rl_mycoupon);
        rlService = (RelativeLayout) mContentView.findViewById(R.id.rl_service);
        rlAboutUs = (RelativeLayout) mContentView.findViewById(R.id.rl_about_us);
        rlSetting = (RelativeLayout) mContentView.findViewById(R.id.rl_setting);
        rlMyorder = (RelativeLayout) mContentView.findViewById(R.id.rl_myorder);
    }
}
