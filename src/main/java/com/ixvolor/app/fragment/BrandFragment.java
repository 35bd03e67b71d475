/*
 * Fetches the brand list once, sorts it into A–Z and '#' letter sections with header rows, and
 * shows them in a pinned-section list beside a letter side bar. initView must run before initData
 * and initEvent, because both use the views it looks up. Each successful response replaces
 * rawList; generateDataset then groups rawList and appends the result to mList. That same mList
 * backs the adapter and the item-click lookup. Pull-to-refresh empties both lists before fetching
 * again, so the regrouped data is not appended after the old rows.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.adapter.BrandAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.BrandListBean;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.sectionlistview.CharacterParser;
import com.ixvolor.app.widgets.sectionlistview.PinnedSectionListView;
import com.ixvolor.app.widgets.sectionlistview.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class BrandFragment extends BaseFragment implements TextWatcher {

    /**
     * Shown instead of frameLayout when the list is empty or the request fails; frameLayout is
     * shown when brands arrive.
     */
    private SwipeRefreshLayout swipeRefresh;
    private PinnedSectionListView mPinnedSectionListView;
    /**
     * Flattened rows handed to the adapter: a header row with type 1 for each non-empty letter,
     * followed by that letter's brands.
     */
    private ArrayList<BrandListBean.BrandVoListBean> mList = new ArrayList<>();
    /**
     * Ungrouped brands from the last successful response; reassigned on each success and never
     * left null.
     */
    private List<BrandListBean.BrandVoListBean> rawList = new ArrayList<>();
    private BrandAdapter adapter;
    private CharacterParser characterParser;
    private SideBar sideBar;
    /**
     * One slot per bucket, in bucket order: index 0 is "A" and index 26 is "#". The side bar is
     * handed this whole array after each grouping.
     */
    private String[] sideBarLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private FrameLayout frameLayout;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brand_fragment_layout, container, false);
    }


    @Override
    public void initView() {
        sideBar = (SideBar) findViewById(R.id.sidebar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // Kept invisible until generateDataset has built sections and made it visible.
        sideBar.setVisibility(View.INVISIBLE);
        mPinnedSectionListView = (PinnedSectionListView) findViewById(R.id.pinnedsectionlistView);
        mPinnedSectionListView.setFastScrollEnabled(false);
        mPinnedSectionListView.setShadowVisible(false);
        characterParser = CharacterParser.getInstance();
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    @Override
    public void initData() {
        Call<ResponseBody> call = retrofitInterface.getBrandList(Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_BRAND_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Stops the pull-to-refresh spinner before the result is applied.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                BrandListBean brandListBean = (BrandListBean) object;
                rawList = brandListBean.getBrandVoList();
                // A null or empty list shows the swipeRefresh view instead of the list. A null
                // list is then replaced with an empty one, so generateDataset and the refresh
                // listener's clear() can still use rawList.
                if (rawList == null || rawList.size() == 0) {
                    swipeRefresh.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    if (rawList == null) {
                        rawList = new ArrayList<>();
                    }
                } else {
                    swipeRefresh.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                }
                // Groups rawList into mList. A new adapter is then built over mList, because the
                // adapter only exists after a successful load.
                generateDataset('A', 'Z');
                adapter = new BrandAdapter(getActivity(), mList);
                mPinnedSectionListView.setAdapter(adapter);
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {

                // The adapter is null until the first successful response, so touches on the side
                // bar before then are ignored.
                if (adapter != null) {
                    LogUtil.e("s", letter);
                    // -1 means the adapter found no row for that letter, so the list is not
                    // scrolled.
                    int position = adapter.getPositionForSection(letter);
                    if (position != -1) {
                        mPinnedSectionListView.setSelection(position);
                    }
                }
            }
        });
        mPinnedSectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows (type 1) are not clickable. Only brand rows open the details screen,
                // which receives "TYPE"="BRAND" and the brand id.
                if (mList.get(position).getType() == 1) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("TYPE", "BRAND");
                intent.putExtra("id",mList.get(position).getId());
                intent.setClass(context, BrandsDesignerDetailsActivity.class);
                startActivity(intent);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // generateDataset only appends to mList, so it must be emptied here. Otherwise the
                // reload would add a second copy of every section.
                mList.clear();
                rawList.clear();
                initData();
            }
        });
    }

    /**
     * Groups rawList into letter sections and rebuilds mList from them. For 'A'..'Z', sectionsNumber
     * = 25 + 2 = 27: 26 letter buckets plus one '#' bucket at index 26.
     */
    public void generateDataset(char from, char to) {
        // The extra section past the letter range is the '#' bucket that sits after 'Z'.
        int sectionsNumber = to - from + 2;
        // 按首字母分组，A-Z 各一组，最后一组为 #
        ArrayList<ArrayList> buckets = new ArrayList<>();
        // Creates one empty bucket per section (27 for 'A'..'Z'), so every index used below
        // already exists.
        for (char i = 0; i < sectionsNumber; i++) {
            ArrayList<BrandListBean.BrandVoListBean> bucket = new ArrayList<>();
            buckets.add(bucket);
        }

        for (int j = 0; j < rawList.size(); j++) {
            int charNumber;
            // The section letter comes from brandNameFirstLetter, uppercased. If that is empty,
            // the first letter of the English name is used. If both are empty, the brand gets '#'.
            // For example, "g" becomes 'G' (71), which goes in bucket 71 - 65 = 6.
            String pinyin = rawList.get(j).getBrandNameFirstLetter();
            if (!StringUtil.isNullOrEmpty(pinyin)) {
                charNumber = pinyin.toUpperCase(Locale.ENGLISH).charAt(0);
            } else {
                String englishName = rawList.get(j).getBrandEname();
                if (StringUtil.isNullOrEmpty(englishName)) {
                    charNumber = '#';
                } else {
                    charNumber = englishName.toUpperCase(Locale.ENGLISH).charAt(0);
                }
            }
            // Only 'A' through 'Z' map to buckets 0 to 25. '#' (35) gives 35 - 65 = -30, and a
            // digit or other symbol also falls outside that range, so all of them go to bucket 26.
            if (charNumber - 'A' >= 0 && charNumber - 'A' <= 'Z' - 'A') {
                ArrayList<BrandListBean.BrandVoListBean> bucket = buckets.get(charNumber - 'A');
                bucket.add(rawList.get(j));
            }else{ // 非字母开头的品牌归入最后的 # 组
                ArrayList<BrandListBean.BrandVoListBean> bucket = buckets.get('Z' - 'A' + 1);
                bucket.add(rawList.get(j));
            }

        }

        // Each bucket gets a header row followed by its brands, and buckets are taken in
        // alphabetical order. The header is added first so it sits directly above its brands.
        for (char i = 0; i < sectionsNumber; i++) {
            boolean hasIndex = false;
            BrandListBean.BrandVoListBean
                    section = new BrandListBean.BrandVoListBean();
            // When i is 26, 'A' + i is '[' (91). The check below replaces it with "#" so the last
            // header reads "#".
            section.setBrandNameFirstLetter(String.valueOf((char) ('A' + i)));
            section.setType(1);
            if ('A' + i > 'Z') {
                section.setBrandNameFirstLetter("#");
            }
            mList.add(section);
            ArrayList<BrandListBean.BrandVoListBean> bucket = buckets.get(i);
            if (bucket.size() > 0) {
                hasIndex = true;
            }
            mList.addAll(bucket);
            // An empty bucket leaves only its header in mList, so that header is removed. As a
            // result, letters with no brands get no section row.
            if (!hasIndex) {//该首字母下没有品牌
                mList.remove(section);
            } else {
                sideBarLetters[i] = section.getBrandNameFirstLetter();
            }
        }
        // The side bar is handed the letter array, redrawn and revealed only once the grouping is
        // done.
        sideBar.setStringArr(sideBarLetters);
        sideBar.invalidate();
        sideBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.iv_shoppingcart:
                // With no session token the cart icon opens login; otherwise it opens the shopping
                // cart.
                if (TextUtils.isEmpty(sessionToken)) {// 登录。
                    Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    intent.setClass(getActivity(),ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records a Umeng analytics event each time the fragment resumes.
        MobclickAgent.onEvent(context,"Brands_List");
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Does the same as an empty result: stops the spinner, shows the swipeRefresh view and
        // hides the list container.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        swipeRefresh.setVisibility(View.VISIBLE);
        frameLayout.setVisibility(View.GONE);
    }
}
