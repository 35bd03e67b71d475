/*
 * Lists designers alphabetically in a pinned-section list, with a letter side bar for quick jumps.
 * initData fetches the designer list once, and its success callback stores the raw list. It then
 * runs generateDataset to group the designers into 27 sections and builds the adapter over the
 * flattened mList. Header rows and designer rows share one type and one list and are told apart by
 * type 1 marking headers, so the click and side-bar handlers index mList directly. Pull-to-refresh
 * is turned off for this page.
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

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.adapter.DesignerAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.BrandListBean;
import com.ixvolor.app.bean.DesignerListBean;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.sectionlistview.PinnedSectionListView;
import com.ixvolor.app.widgets.sectionlistview.SideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 设计师 Fragment
 */
public class DesignerFragment extends BaseFragment implements TextWatcher {

    private DesignerAdapter adapter;

    private PinnedSectionListView mPinnedSectionListView;
    private SideBar sideBar;

    /**
     * Flat display list: each non-empty section adds a header row followed by its designers. Both
     * the adapter and the item click handler read it by position.
     */
    private ArrayList<DesignerListBean.DesignerVoListBean> mList = new ArrayList<>();

    /**
     * Labels drawn by the side bar. generateDataset rewrites the entry for each non-empty section
     * with that section's header name, then hands the array to the side bar.
     */
    private String[] sideBarLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q"
            , "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};


    private List<DesignerListBean.DesignerVoListBean> rawList = new ArrayList<>();

    private SwipeRefreshLayout swipeRefresh;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brand_fragment_layout, container, false);
    }


    @Override
    public void initView() {
        sideBar = (SideBar) findViewById(R.id.sidebar);
        // Stays invisible until generateDataset has set its letters, so no empty side bar shows
        // while loading.
        sideBar.setVisibility(View.INVISIBLE);
        mPinnedSectionListView = (PinnedSectionListView) findViewById(R.id.pinnedsectionlistView);
        mPinnedSectionListView.setFastScrollEnabled(false);
        mPinnedSectionListView.setShadowVisible(false);


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

    }

    @Override
    public void initData() {

        Call<ResponseBody> call = retrofitInterface.getDesignerList(Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_DESIGNER_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                DesignerListBean designerListBean = (DesignerListBean) object;

                rawList = designerListBean.getDesignerVoList();
                generateDataset('A', 'Z');


                adapter = new DesignerAdapter(DesignerFragment.this.getActivity(), mList);
                mPinnedSectionListView.setAdapter(adapter);

            }
        });

        // Runs right after the request is queued. The refresh gesture is switched off because this
        // page loads only once.
        swipeRefresh.setEnabled(false);

    }


    @Override
    public void initEvent() {

        /**
         *设置右侧快速滑动
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {

                if (adapter != null) {
                    // The first character of the touched label selects the section. A result of -1
                    // leaves the list where it is.
                    int position = adapter.getPositionForSection(letter.charAt(0));
                    if (position != -1) {
                        mPinnedSectionListView.setSelection(position);
                    }
                }
            }
        });


        mPinnedSectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Type 1 rows are the section headers made in generateDataset, so tapping a header
                // does nothing. Any other row opens the detail screen in designer mode with that
                // row's id.
                if (mList.get(position).getType() != 1) {
                    Intent intent = new Intent();
                    intent.putExtra("TYPE", "DESIGNER");
                    intent.putExtra("id", mList.get(position).getId());
                    intent.setClass(context, BrandsDesignerDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });

    }


    /**
     * 数据初始化
     *
     * @param from
     * @param to
     */
    public void generateDataset(char from, char to) {

        // Called with 'A' and 'Z', this gives 'Z' - 'A' + 2 = 27: one bucket per letter plus a
        // final '#' bucket at index 26.
        final int sectionsNumber = to - from + 2;
        LogUtil.e("sectionNumber", "" + sectionsNumber);

        final int mSectionsNumber = sectionsNumber;


        /**
         * 给数据分类
         * 将整个queue按照字母的顺序排
         * allList的个数为String[] arr的长度
         */
        ArrayList<ArrayList> buckets = new ArrayList<ArrayList>(); //所有的数据

        // All buckets are created up front, so any index from 0 to 26 can be filled directly.
        for (char i = 0; i < mSectionsNumber; i++) {
            ArrayList<BrandListBean.BrandVoListBean> bucket = new ArrayList<>();

            buckets.add(bucket);
        }

        /**
         * allList为空
         * nlist为拿到的数据
         */
        for (int i = 0; i < rawList.size(); i++) {
            // The section key is the first-letter field when present, else the first character of
            // the name, else '#'. It is upper-cased with an English locale so the range test below
            // does not depend on the device language.
            String pinyin = rawList.get(i).getDesignerNameFirstLetter();
            int charnumber = 0;
            if (!StringUtil.isNullOrEmpty(pinyin)) {
                charnumber = pinyin.toUpperCase(Locale.ENGLISH).charAt(0);
            } else {
                String designerName = rawList.get(i).getDesignerName();
                if (!StringUtil.isNullOrEmpty(designerName)) {
                    charnumber = designerName.toUpperCase(Locale.ENGLISH).charAt(0);
                } else {
                    charnumber = '#';
                }
            }
            // Upper-case A to Z go to buckets 0 to 25; for example 'M' (77) goes to 77 - 65 = 12.
            // Anything else, including digits, '#' and non-Latin characters, lands in bucket 26.
            if (charnumber - 'A' >= 0 && charnumber - 'A' <= 25) {
                ArrayList<DesignerListBean.DesignerVoListBean> bucket = buckets.get(charnumber - 65);
                bucket.add(rawList.get(i));
            } else {
                ArrayList<DesignerListBean.DesignerVoListBean> bucket = buckets.get(26);
                bucket.add(rawList.get(i));
            }
        }

        // Each bucket adds a header row and then its designers, and an empty bucket's header is
        // removed again, so mList only holds headers for sections that have entries. Example: with
        // designers only under B and #, mList becomes the B header, the B designers, the # header,
        // the # designers.
        for (char i = 0; i < mSectionsNumber; i++) {
            boolean hasindex = false;

            final DesignerListBean.DesignerVoListBean section = new DesignerListBean.DesignerVoListBean();
            section.setDesignerName(String.valueOf((char) (i + 65)));
            section.setType(1);
            // Index 26 would give the character after 'Z', so the last section is labelled '#'
            // instead.
            if (i + 65 > 90) {
                section.setDesignerName("#");
            }
            mList.add(section);

            ArrayList<DesignerListBean.DesignerVoListBean> bucket = buckets.get(i);
            if (bucket.size() > 0) {
                hasindex = true;
            } else {
                hasindex = false;
            }
            //add all items in the section
            mList.addAll(bucket);

            if (!hasindex) {

                // Drops the header that was just added, since no rows follow it.
                mList.remove(section);
            } else {

                sideBarLetters[i] = section.getDesignerName();
            }
        }
        // The side bar is shown only once its labels are set, so it stays hidden if the request
        // never succeeds.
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
        // Opening the cart needs a logged-in user. With no session token, the login screen opens
        // instead.
        if (v.getId() == R.id.iv_shoppingcart) {
            if (TextUtils.isEmpty(sessionToken)) {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                startActivity(loginIntent);
            } else {
                //跳转到购物车页面
                intent.setClass(getActivity(), ShoppingCartActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records an analytics event each time the page becomes visible.
        MobclickAgent.onEvent(context, "Designers_List");
    }
}
