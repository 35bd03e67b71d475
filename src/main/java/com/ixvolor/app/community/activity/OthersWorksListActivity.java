/*
 * Shows another user's community page as a three-column grid: a full-width header built from that
 * user's community summary, followed by the user's works loaded in pages of 20. The user id comes
 * from the deep-link path segment after one containing "user", or otherwise from the endUserId
 * intent extra. Loading is chained: getCommunityInfo inserts the header at list index 0, then
 * calls getData, which builds the paging request and hands it to getWorksUped to append works. The
 * isLoadmore flag gates scroll-triggered paging, and pull-to-refresh clears the list and restarts
 * the chain.
 */
package com.ixvolor.app.community.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.community.adapter.OthresWorksAdapter;
import com.ixvolor.app.community.bean.CommunityInfoBean;
import com.ixvolor.app.community.bean.CommunityWorksBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class OthersWorksListActivity extends BaseActivity {
    private OthresWorksAdapter othresWorksAdapter;
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShoppingCart;
    private TextView tvTitle;
    private String paramJson;
    private Map<String, Object> map;
    /**
     * Target user id; it stays 0 when neither the deep link nor the extra supplies one.
     */
    private int endUserId = 0;
    private int pageSize = 20;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View division;
    /**
     * True when another page may be requested. It is set false before each scroll-triggered
     * request, then reset from the response or by onError.
     */
    private boolean isLoadmore = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_others_works_layout);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        ivShoppingCart.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new RecycleViewDivider(mContext, R.drawable.divider_mycommunity));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        division = findViewById(R.id.division);
        division.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    LogUtil.e("uri", uri.toString());
                    List<String> pathList = uri.getPathSegments();
                    for (int i = 0; i < pathList.size(); i++) {
                        if (pathList.get(i).contains("user")) {
                            // Uses the segment right after the first one containing "user", so
                            // user/42 gives 42. A missing or non-numeric segment throws, is caught
                            // below, and leaves 0.
                            endUserId = Integer.parseInt(pathList.get(i + 1));
                            LogUtil.e("initPosition", endUserId + "");
                            break;
                        }
                    }
                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            endUserId = getIntent().getIntExtra("endUserId", 0);
        }
        // The adapter must exist before getCommunityInfo runs, because its callback adds the
        // header to the adapter's list.
        othresWorksAdapter = new OthresWorksAdapter(this);
        recyclerView.setAdapter(othresWorksAdapter);

        getCommunityInfo();

        // Three columns: position 0, the header, spans all three, and each work takes one.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

    }


    /**
     * Builds the paging request from the current list size, then sends it through getWorksUped.
     */
    private void getData() {


        map = new HashMap<>();
        map.put("pageSize", pageSize);
        map.put("type", 3);
        map.put("endUserId", endUserId);
        // startRows counts only works, and the list holds the header at index 0, so one is
        // subtracted. With the header and 20 works (21 items), the next request starts at row 20;
        // an empty list sends 0.
        if (othresWorksAdapter.getList().size() == 0) {
            map.put("startRows", othresWorksAdapter.getList().size());
        } else {
            map.put("startRows", othresWorksAdapter.getList().size() - 1);
        }
        paramJson = BaseApplication.getGsonInstance().toJson(map);
        getWorksUped();
    }


    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Asks for the next page when scrolling stops within the last four items of a list
                // of at least 20 items and no load is pending. With 21 items, a last visible
                // position of 17 qualifies, since 17 >= 21 - 4.
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = gridLayoutManager.getItemCount();
                if (totalItemCount >= 20 && lastVisibleItem >= totalItemCount - 4 && newState == RecyclerView.SCROLL_STATE_IDLE && isLoadmore) {
                    // Cleared before the request so further idle events do not start duplicate
                    // loads.
                    isLoadmore = false;
                    getData();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh empties the list, header included, and getCommunityInfo rebuilds it: the
                // header goes back at index 0, then getData sees a size of 1 and starts again from
                // row 0.
                othresWorksAdapter.getList().clear();
                othresWorksAdapter.notifyDataSetChanged();
                getCommunityInfo();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"other_personalpicture_page");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getCommunityInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("endUserId", endUserId);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getCommunityInfo(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COMMUNITY_INFO, httpResponseErrorCallback, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                CommunityInfoBean communityInfoBean = (CommunityInfoBean) object;

                ModulesBean modulesBean = new ModulesBean();
                modulesBean.setModuleContent(communityInfoBean);
                // Module type 1 marks the header entry, and getWorksUped tags works as type 2.
                modulesBean.setModuleType(1);
                // Inserted at index 0 so the header stays first, matching the span lookup that
                // makes position 0 full width.
                othresWorksAdapter.getList().add(0, modulesBean);
                othresWorksAdapter.notifyDataSetChanged();
                // Works are requested only after the header is in place, which keeps the one-item
                // offset in getData's startRows correct.
                getData();


            }
        });
    }


    private void getWorksUped() {
        LogUtil.i("AAA", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getWorksList(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_WORKS_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {

            @Override
            public void onSuccess(Object object) {
                // Ends a pull-to-refresh once its page has arrived.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                CommunityWorksBean communityWorksBean = (CommunityWorksBean) object;
                // An empty page stops further scroll-triggered loads; any non-empty page allows
                // the next one.
                isLoadmore = communityWorksBean.getList().size() != 0;
                List<ModulesBean> modulesBeanList = new ArrayList<>();
                for (int i = 0; i < communityWorksBean.getList().size(); i++) {
                    ModulesBean modulesBean = new ModulesBean();
                    modulesBean.setModuleContent(communityWorksBean.getList().get(i));
                    modulesBean.setModuleType(2);
                    modulesBeanList.add(modulesBean);
                }

                // An empty page leaves the list and adapter untouched.
                if (communityWorksBean.getList().size() != 0) {
                    othresWorksAdapter.getList().addAll(modulesBeanList);
                    othresWorksAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        isLoadmore = true;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


}
