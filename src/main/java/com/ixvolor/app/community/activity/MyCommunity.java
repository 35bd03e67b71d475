/*
 * Shows a community profile page: a header with work, like and collection counts, avatar, nickname
 * and self-introduction, above a three-tab pager of CommunityFragment pages. initView binds the
 * views. initData then reads an optional deep-link tab index, builds the tab adapter and
 * indicator, selects the starting tab and requests the community summary with an empty endUserId.
 * The header is filled from two sources: the server response in getCommunityInfo, and values
 * cached in shared preferences, which setUserInfo reapplies on every onResume. Clicking the avatar
 * opens MyInfoActivity, and the back icon closes the page.
 */
package com.ixvolor.app.community.activity;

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
import com.ixvolor.app.community.bean.CommunityInfoBean;
import com.ixvolor.app.community.fragment.CommunityFragment;
import com.ixvolor.app.personal_center.activity.MyInfoActivity;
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

public class MyCommunity extends BaseActivity {

    private TextView tvBeLiked;
    private TextView tvCollections;
    private TextView tvTitles;
    private TextView tvFashionName;
    private ImageView ivBack;
    private SimpleDraweeView ivHead;
    private ViewPager vpCommunity;
    private FixedIndicatorView fixedIndicatorView;
    private List<String> tabTitleList;
    private ImageView ivSearch;
    private ImageView ivShhoppingCart;
    private TextView tvWorks;
    /**
     * Tab selected when the page opens; it stays 0 unless a deep link supplies a value, which
     * initData clamps to the range 0..2.
     */
    private int initPosition = 0;
    /**
     * Made visible only after the community summary request succeeds.
     */
    private CoordinatorLayout coordinatorLayout;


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

    @Override
    public void initData() {


        // Only an ACTION_VIEW intent that carries a URI can choose the starting tab; any other
        // launch keeps tab 0.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    LogUtil.e("uri", uri.toString());
                    // The segment right after the first one containing "mine" is parsed as the tab
                    // index. A path ending in mine/5 is clamped to 2, and mine/-1 becomes 0. A
                    // missing next segment or a non-numeric one throws, is caught below, and
                    // leaves initPosition at 0.
                    List<String> pathList = uri.getPathSegments();
                    for (int i = 0; i < pathList.size(); i++) {
                        if (pathList.get(i).contains("mine")) {
                            initPosition = Integer.parseInt(pathList.get(i + 1));
                            if (initPosition < 0) {
                                initPosition = 0;
                            }
                            if (initPosition > 2) {
                                initPosition = 2;
                            }
                            LogUtil.e("initPosition", initPosition + "");
                            break;
                        }
                    }
                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Search is removed from the layout (GONE), while the cart icon keeps its space
        // (INVISIBLE).
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        ivShhoppingCart.setVisibility(View.INVISIBLE);

        // The size of this list sets the tab count, so it must stay the same length as tabIcons
        // below. getViewForTab does not draw these strings.
        tabTitleList = new ArrayList<>();
        tabTitleList.add("已上传");
        tabTitleList.add("已上传详情");
        tabTitleList.add("收藏的作品");
        final IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, vpCommunity);
        fixedIndicatorView.setSplitMethod(FixedIndicatorView.SPLITMETHOD_EQUALS);


        // Keeps one page on each side of the current page alive, in both the ViewPager and the
        // indicator wrapper.
        vpCommunity.setOffscreenPageLimit(1);
        indicatorViewPager.setPageOffscreenLimit(1);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Indexed by tab position in getViewForTab; index 0 is the first tab.
        final int[] tabIcons = new int[]{
                R.drawable.unload,
                R.drawable.workdetails,
                R.drawable.my_collection,
        };
        indicatorViewPager.setAdapter(new IndicatorViewPager.IndicatorFragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return tabTitleList.size();
            }

            @Override
            public View getViewForTab(int position, View convertView, ViewGroup container) {
                // Inflates a new tab view only when the indicator has none to reuse.
                if (convertView == null) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.tab_text, container, false);
                }
                TextView textView = (TextView) convertView.findViewById(R.id.tab_text);
                // Only the top compound drawable is set, so each tab shows just its icon: position
                // 0 gets unload, 1 gets workdetails and 2 gets my_collection.
                textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
                return convertView;
            }


            @Override
            public Fragment getFragmentForPage(int position) {

                // Pages receive a one-based argument: tab 0 gets 1 and tab 2 gets 3.
                return CommunityFragment.getInstance(position + 1);
            }
        });
        // Attaches a black selection bar; its three sizes are converted from dp to pixels for the
        // current screen.
        fixedIndicatorView.setScrollBar(new TextPaddingColorBar(mContext, fixedIndicatorView, Color.BLACK, Utils.dip2px(mContext, 3), Utils.dip2px(mContext, 10), Utils.dip2px(mContext, 10)));
        fixedIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Logs one analytics event per tab index before moving the pager. An index outside
                // 0..2 logs nothing but still moves the pager.
                switch (select) {
                    case 0:
                        MobclickAgent.onEvent(MyCommunity.this.getApplicationContext(), "picture_uploadlist_clicks");

                        break;
                    case 1:
                        MobclickAgent.onEvent(MyCommunity.this.getApplicationContext(), "picture_uploaddetail_clicks");

                        break;
                    case 2:
                        MobclickAgent.onEvent(MyCommunity.this.getApplicationContext(), "savepicture_clicks");

                        break;
                }
                vpCommunity.setCurrentItem(select, true);
            }
        });

        // The deep-link tab is applied after the adapter is set, so the pager already knows its
        // page count.
        indicatorViewPager.setCurrentItem(initPosition, true);

        getCommunityInfo();


    }


    /**
     * Requests the community summary with an empty endUserId. On success, it fills the header
     * counters, avatar, introduction and nickname, then reveals the page.
     */
    private void getCommunityInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("endUserId", "");
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getCommunityInfo(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COMMUNITY_INFO, httpResponseErrorCallback, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                CommunityInfoBean communityInfoBean = (CommunityInfoBean) object;
                // Counts are concatenated with an empty string so setText receives text; an int
                // would be taken as a string resource id.
                tvWorks.setText("" + communityInfoBean.getInstagramCounts());
                tvBeLiked.setText("" + communityInfoBean.getLikeCounts());
                tvCollections.setText("" + communityInfoBean.getCollectCounts());
                // The avatar URL is passed through clipImage with 80dp converted to pixels.
                String url = Utils.clipImage(communityInfoBean.getAvatar(), Utils.dip2px(mContext, 80));
                ivHead.setImageURI(url);
                // A null or empty introduction falls back to a fixed placeholder text.
                if (TextUtils.isEmpty(communityInfoBean.getSelfIntroduction())) {
                    tvFashionName.setText("这家伙很懒，什么也没留下");
                } else {
                    tvFashionName.setText("" + communityInfoBean.getSelfIntroduction());
                }
                String nickName = communityInfoBean.getNickName();
                // Long nicknames keep 12 characters plus "...". A 15-character name therefore
                // shows as 12 characters followed by "...". A null nickname shows as empty.
                if (nickName != null && nickName.length() > 12) {
                    nickName = nickName.substring(0, 12).toString() + "...";
                }
                tvTitles.setText(null == nickName ? "" : nickName);
                tvTitles.setVisibility(View.VISIBLE);
                // The content area stays hidden until this first successful response.
                coordinatorLayout.setVisibility(View.VISIBLE);

            }
        });
    }


    @Override
    public void initEvent() {
        // Both listeners route to onClick, which switches on the view id.
        ivBack.setOnClickListener(this);
        ivHead.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.image_head:
                // Logs the analytics event, then opens the profile editing screen.
                MobclickAgent.onEvent(MyCommunity.this, "change_personal_information_clicks_my_homepage");
                Intent intent = new Intent();
                intent.setClass(MyCommunity.this, MyInfoActivity.class);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the page, including coming back from MyInfoActivity, so cached
        // profile changes are shown again.
        MobclickAgent.onEvent(MyCommunity.this,"my_personalpicture_page");
        setUserInfo();

    }

    /**
     * Reapplies profile values cached in shared preferences, but only when a session token is
     * stored. It also refreshes the inherited sessionToken field, which getCommunityInfo sends
     * with its request. Counts are not touched here; only the server response sets them.
     */
    private void setUserInfo() {
        sessionToken = SharePreferenceTools.getString(MyCommunity.this, "sessionToken", "");
        if (!TextUtils.isEmpty(sessionToken)) {
            String headImgPath = SharePreferenceTools.getString(mContext, "avatar", "null");
            String nickName = SharePreferenceTools.getString(MyCommunity.this, "nickName", "");
            String selfIntroduction = SharePreferenceTools.getString(MyCommunity.this, "selfIntroduction", "");
            String url = Utils.clipImage(headImgPath, Utils.dip2px(mContext, 80));
            ivHead.setImageURI(url);
            // Same 12-character truncation as in the network callback.
            if (nickName != null && nickName.length() > 12) {
                nickName = nickName.substring(0, 12).toString() + "...";
            }
            tvTitles.setText("" + nickName);
            if (TextUtils.isEmpty(selfIntroduction)) {
                tvFashionName.setText("这家伙很懒，什么也没留下");
            } else {
                tvFashionName.setText("" + selfIntroduction);

            }
            tvTitles.setVisibility(View.VISIBLE);
        }
    }


}
