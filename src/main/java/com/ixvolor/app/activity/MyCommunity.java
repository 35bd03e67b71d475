/*
 * Shows the signed-in user's community page: a header with profile details and counts, and a
 * three-tab pager of CommunityFragment pages. initView binds the views, initData picks the
 * starting tab (optionally from a VIEW deep link), wires the indicator and pager, then requests
 * the community info whose success callback fills the header and reveals the CoordinatorLayout.
 * onResume also fills the header from values saved in SharePreferenceTools, so the server values
 * replace the saved ones when the response comes back. Taps on the back arrow finish the page, and
 * taps on the avatar open MyInfoActivity.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.CommunityInfoBean;
import com.ixvolor.app.fragment.CommunityFragment;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.TextPaddingColorBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 我的社区
 */

public class MyCommunity extends BaseActivity {

    //标题
    private TextView tvTitles;
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShhoppingCart;
    //我的作品、被喜欢、收藏
    private TextView tvWorks;
    private TextView tvBeLiked;
    private TextView tvCollections;
    //时尚名字
    private TextView tvFashionName;
    private SimpleDraweeView ivHead;
    private FixedIndicatorView fixedIndicatorView;
    private ViewPager vpCommunity;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Tab titles; their count is what the adapter reports as the page count, and getViewForTab
     * indexes tabIcons by the same position, so both lists must stay the same length.
     */
    private List<String> tabTitleList = null;

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_community_layout);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivShhoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvWorks = (TextView) findViewById(R.id.tv_works);
        tvBeLiked = (TextView) findViewById(R.id.tv_beliked);
        tvCollections = (TextView) findViewById(R.id.tv_collection);
        tvFashionName = (TextView) findViewById(R.id.tv_fashion_name);
        ivHead = (SimpleDraweeView) findViewById(R.id.image_head);
        fixedIndicatorView = (FixedIndicatorView) findViewById(R.id.fiv_community);
        vpCommunity = (ViewPager) findViewById(R.id.vp_community);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorlayout);
    }

    /**
     * Tab shown first, always kept within 0..2 after deep-link parsing; it stays 0 when the intent
     * is not a VIEW action or carries no usable segment.
     */
    private int initPosition = 0;

    @Override
    public void initData() {

        // For a deep link, the segment right after the first segment containing "mine" is read as
        // the tab index.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    LogUtil.e("uri", uri.toString());
                    List<String> pathSegmentsList = uri.getPathSegments();

                    for (int i = 0; i < pathSegmentsList.size(); i++) {
                        if (pathSegmentsList.get(i).contains("mine")) {
                            // Example: path segments [share, mine, 5] parse 5, which is clamped
                            // down to 2; [mine, -1] becomes 0. A non-numeric next segment, or
                            // "mine" as the last segment, throws and leaves initPosition at 0.
                            initPosition = Integer.parseInt(pathSegmentsList.get(i + 1));
                            if (initPosition < 0) {
                                initPosition = 0;
                            }
                            if (initPosition > 2) {
                                initPosition = 2;
                            }
                            LogUtil.e("initPosition",""+initPosition);
                            break;
                        }
                    }

                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    // Any parse failure is only printed, so a malformed link still opens the page
                    // on the default tab.
                    e.printStackTrace();
                }
            }
        }

        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        ivShhoppingCart.setVisibility(View.INVISIBLE);

        tabTitleList = new ArrayList<>();
        tabTitleList.add("已上传");
        tabTitleList.add("已上传详情");
        tabTitleList.add("收藏的作品");

        final IndicatorViewPager indicatorViewPager;

        indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, vpCommunity);
        fixedIndicatorView.setSplitMethod(FixedIndicatorView.SPLITMETHOD_EQUALS);
        // Keeps one page on each side alive, so moving to an adjacent tab does not rebuild its
        // fragment.
        vpCommunity.setOffscreenPageLimit(1);
        indicatorViewPager.setPageOffscreenLimit(1);
        FragmentManager fm = getSupportFragmentManager();

        // Icon drawn above each tab's text, in the same order as tabTitleList.
        final int[] tabIcons = {
                R.drawable.unload,
                R.drawable.workdetails,
                R.drawable.my_collection
        };

        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(fm) {

            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container){
                // Reuses a recycled tab view when given one, inflating tab_text only when there is
                // none.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_text, container, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_text);

                textView.setCompoundDrawablesWithIntrinsicBounds(0,tabIcons[position],0,0);
                return convertView;
            }

            @Override
            public Fragment getFragmentForPage(int position) {
                // Pages are numbered from 1 for CommunityFragment, so tabs 0, 1, 2 request pages
                // 1, 2, 3.
                return CommunityFragment.getInstance(position + 1);
            }

        });



        fixedIndicatorView.setScrollBar(new TextPaddingColorBar(mContext, fixedIndicatorView, Color.BLACK, Utils.dip2px(mContext,3), Utils.dip2px(mContext,10), Utils.dip2px(mContext,10)));

        fixedIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Each tab logs its own analytics event before the pager moves; an index outside
                // 0..2 logs nothing but still moves the pager.
                switch (select) {
                    case 0:
                        MobclickAgent.onEvent(getApplicationContext(), "picture_uploadlist_clicks");
                        break;
                    case 1:
                        MobclickAgent.onEvent(getApplicationContext(), "picture_uploaddetail_clicks");
                        break;
                    case 2:
                        MobclickAgent.onEvent(getApplicationContext(), "savepicture_clicks");
                        break;
                }
                vpCommunity.setCurrentItem(select, true);
            }
        });
        // Applies the tab chosen from the deep link (or 0) once the adapter is in place.
        indicatorViewPager.setCurrentItem(initPosition, true);

        getCommunityInfo();
    }

    private void getCommunityInfo() {
        Map<String, Object> paramsMap = new HashMap<>();
        // Sends an empty endUserId as the only request field.
        paramsMap.put("endUserId", "");
        String json = BaseApplication.getGsonInstance().toJson(paramsMap);
        Call<ResponseBody> call = retrofitInterface.getCommunityInfo(json, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COMMUNITY_INFO, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // On success the counts, avatar, introduction and title are filled, and only then
                // is the CoordinatorLayout made visible.
                CommunityInfoBean communityInfoBean = (CommunityInfoBean) object;

                tvWorks.setText(communityInfoBean.getInstagramCounts() + "");
                tvBeLiked.setText(communityInfoBean.getLikeCounts() + "");
                tvCollections.setText(communityInfoBean.getCollectCounts() + "");

                ivHead.setImageURI(communityInfoBean.getAvatar());
                // A placeholder introduction is shown when the server returns none or an empty
                // one.
                if (TextUtils.isEmpty(communityInfoBean.getSelfIntroduction())) {
                    tvFashionName.setText("这家伙很懒，什么也没留下");
                } else {
                    tvFashionName.setText(communityInfoBean.getSelfIntroduction() + "");
                }

                String titleString = communityInfoBean.getNickName();
                if (titleString != null) {
                    // Names longer than 12 characters are cut to 12 plus "...", e.g. a
                    // 15-character name becomes 12 characters followed by "...".
                    if (titleString.length() > 12) {
                        titleString = titleString.substring(0, 12).toString() + "...";
                    }
                }
                tvTitles.setText(titleString + "");
                tvTitles.setVisibility(View.VISIBLE);

                //社区可以显示了
                coordinatorLayout.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        ivHead.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Tapping the avatar logs an analytics event and opens the profile editor.
            case R.id.image_head:
                MobclickAgent.onEvent(this, "change_personal_information_clicks_my_homepage");
                Intent intent = new Intent();
                intent.setClass(this, MyInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, so edits made in MyInfoActivity show without a new
        // request.
        MobclickAgent.onEvent(this, "my_personalpicture_page");
        //获取用户头像与昵称
        setUserInfo();
    }

    private void setUserInfo() {
        // Reloads the session token into the shared field first; with no token the header is left
        // untouched.
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        if (!TextUtils.isEmpty(sessionToken)) {
            String headImgPath = SharePreferenceTools.getString(this, "avatar", "null");
            String nickName = SharePreferenceTools.getString(this, "nickName", "");
            String selfIntroduction = SharePreferenceTools.getString(this, "selfIntroduction", "");
            // Shows the locally saved avatar, name and introduction, using the same 12-character
            // cut and placeholder as the network callback.
            ivHead.setImageURI(headImgPath);
            if (nickName != null) {
                if (nickName.length() > 12) {
                    nickName = nickName.substring(0, 12).toString() + "...";
                }
            }
            tvTitles.setText(nickName + "");
            if (TextUtils.isEmpty(selfIntroduction)) {
                tvFashionName.setText("这家伙很懒，什么也没留下");
            } else {
                tvFashionName.setText(selfIntroduction + "");
            }
            tvTitles.setVisibility(View.VISIBLE);
        }
    }
}
