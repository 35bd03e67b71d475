/*
 * Shows one of three paged lists of works, chosen by the position argument, and fetches pages from
 * the works-list endpoint. initData turns the position into a list type and calls getData. getData
 * builds that type's adapter on first use, sets the column count, takes the adapter's current size
 * as the row offset and sends the request. The scroll and pull-to-refresh listeners call getData
 * again to append or to restart. The three success callbacks append the works to the matching
 * adapter, switch between the list and the empty-state layout, and decide whether more pages may
 * load, sharing isLoading and isLoadmore with the listeners.
 */
package com.ixvolor.app.community.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvolor.app.R;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.community.adapter.CommunityAdapter;
import com.ixvolor.app.community.bean.CommunityWorksBean;
import com.ixvolor.app.eventbus.FavoriteWorkBus;
import com.ixvolor.app.eventbus.FavoriteWorkEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class CommunityFragment extends BaseFragment {
    private RecyclerView rvCommunity;
    private GridLayoutManager gridLayoutManager;
    private CommunityAdapter communityUpAdapter;
    private CommunityAdapter communityUpDetAdapter;
    private CommunityAdapter communityCollectionAdapter;
    /**
     * Page size sent with every request; the scroll listener's 20-item threshold uses the same
     * number.
     */
    private int pageSize = 20;
    /**
     * Request parameters reused across calls: pageSize and type are set once in initData,
     * startRows is overwritten before each request, and the whole map is serialized into
     * paramJson.
     */
    private Map<String, Object> map;
    private String paramJson;
    /**
     * Cleared when a page returns fewer than 10 works, which stops scroll-triggered loading until
     * a later page of 10 or more sets it again.
     */
    private boolean isLoadmore = true;
    /**
     * True from a scroll-triggered request until a callback clears it, so the list settling again
     * does not send a second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * Row offset of the current request, taken from the adapter's item count; the callbacks read
     * it to tell a first page (0) from a later one.
     */
    private int startRows = 0;
    private LinearLayout linearLayout;
    /**
     * List type derived from the position argument; it selects the adapter, the column count, the
     * empty-state text and the type parameter sent to the server.
     */
    private int pagePosition;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvTips;

    /**
     * Stores the position in the arguments bundle so initData can read it back, also after the
     * system recreates the fragment from its arguments.
     */
    public static CommunityFragment getInstance(int position) {
        CommunityFragment communityFragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        communityFragment.setArguments(bundle);
        return communityFragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_layout, container, false);
    }

    @Override
    public void initView() {
        rvCommunity = (RecyclerView) findViewById(R.id.rv_community);
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        tvTips = (TextView) findViewById(R.id.tv_tips);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initData() {
        pagePosition = getArguments().getInt("position");
        map = new HashMap<>();
        // Positions 0 and 1 both map to type 0, 2 maps to 1 and 3 maps to 2.
        if (pagePosition > 0) {
            pagePosition -= 1;
        }
        map.put("pageSize", pageSize);
        map.put("type", pagePosition);
        // Created before getData because getData sets its span count; the manager is attached to
        // the list right after the first request is sent.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        getData();
        rvCommunity.setLayoutManager(gridLayoutManager);
        rvCommunity.addItemDecoration(new RecycleViewDivider(context, R.drawable.divider_mycommunity));
    }

    private void getData() {
        // Each case reuses or creates this type's adapter, sets 3, 1 or 3 columns and sends the
        // adapter's size as startRows; e.g. 20 works already shown gives startRows 20, so the next
        // page follows them. A type outside 0 to 2 matches no case and sends nothing.
        switch (pagePosition) {
            case 0:
                if (communityUpAdapter == null) {
                    communityUpAdapter = new CommunityAdapter(getActivity(), pagePosition);
                    // The adapter is set on the list only when first created, so later calls for
                    // the same type keep its items and append to them.
                    rvCommunity.setAdapter(communityUpAdapter);
                }
                gridLayoutManager.setSpanCount(3);
                startRows = communityUpAdapter.getList().size();
                map.put("startRows", startRows);
                // Serialized after startRows is updated, so each request carries the current
                // offset.
                paramJson = BaseApplication.getGsonInstance().toJson(map);
                getWorksUped();

                break;
            case 1:
                if (communityUpDetAdapter == null) {
                    communityUpDetAdapter = new CommunityAdapter(getActivity(), pagePosition);
                    rvCommunity.setAdapter(communityUpDetAdapter);
                }
                gridLayoutManager.setSpanCount(1);
                startRows = communityUpDetAdapter.getList().size();
                map.put("startRows", startRows);
                paramJson = BaseApplication.getGsonInstance().toJson(map);
                getWorksUpedDetail();
                break;
            case 2:

                if (communityCollectionAdapter == null) {
                    communityCollectionAdapter = new CommunityAdapter(getActivity(), pagePosition);
                    rvCommunity.setAdapter(communityCollectionAdapter);
                }
                gridLayoutManager.setSpanCount(3);
                startRows = communityCollectionAdapter.getList().size();
                map.put("startRows", startRows);
                paramJson = BaseApplication.getGsonInstance().toJson(map);
                getWorksCollection();
                break;

        }
    }

    @Override
    public void initEvent() {
        rvCommunity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = gridLayoutManager.getItemCount();

                // Load the next page when the list settles near its end
                if (totalItemCount >= 20) {
                    // One of the last four items must be visible and scrolling stopped; e.g. with
                    // 20 items a last visible index of 16 or more qualifies, and lists under 20
                    // items never load more. isLoading is set before the call so further idle
                    // events are ignored until a callback clears it.
                    if (lastVisibleItem >= totalItemCount - 4 && newState == RecyclerView.SCROLL_STATE_IDLE && isLoadmore && !isLoading) {
                        isLoading = true;
                        getData();
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The current type's list is cleared before getData, which recomputes startRows
                // from the now empty adapter and so fetches the first page again.
                startRows = 0;
                switch (pagePosition) {
                    case 0:
                      communityUpAdapter.getList().clear();
                      communityUpAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                     communityUpDetAdapter.getList().clear();
                     communityUpDetAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        communityCollectionAdapter.getList().clear();
                        communityCollectionAdapter.notifyDataSetChanged();
                        break;
                }
                getData();

            }
        });

    }

    /**
     * Sends the works-list request with the current paramJson, the Android channel and the base
     * class's device and session tokens, and hands the call, the works-list parse type and both
     * callbacks to HttpThreadLauncher.
     */
    private void getWorksUped() {
        LogUtil.i("AAA", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getWorksList(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_WORKS_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Cleared first so even a null result lets the scroll listener request again; a
                // null result returns before the refresh spinner is stopped.
                isLoading = false;
                if (object == null) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                CommunityWorksBean communityWorksBean = (CommunityWorksBean) object;
                // Only an empty first page shows the empty-state layout; an empty later page takes
                // the else branch, shows the list, sets isLoadmore false since 0 is under 10, and
                // appends nothing.
                if (startRows == 0 && communityWorksBean.getList().size() == 0) {
                    showNoneDataView();
                    tvTips.setText("还没有发布任何内容");

                } else {
                    showNormalView();
                    // A page with fewer than 10 works is treated as the last; e.g. 7 works stops
                    // further loading while 20 keeps it on.
                    if (communityWorksBean.getList().size() < 10) {
                        isLoadmore = false;
                    } else {
                        isLoadmore = true;
                    }
                    // Appends rather than replaces, so pages build up in the adapter and its size
                    // becomes the next request's startRows.
                    communityUpAdapter.getList().addAll(communityWorksBean.getList());
                    communityUpAdapter.notifyDataSetChanged();
                }


            }
        });


    }


    /**
     * Same flow as getWorksUped, filling the single-column adapter used for type 1.
     */
    private void getWorksUpedDetail() {
        LogUtil.i("AAAA", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getWorksList(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_WORKS_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                isLoading = false;
                if (object == null) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                CommunityWorksBean communityWorksBean = (CommunityWorksBean) object;

                if (startRows == 0 && communityWorksBean.getList().size() == 0) {
                    showNoneDataView();
                    tvTips.setText("还没有发布任何内容");

                } else {
                    showNormalView();
                    if (communityWorksBean.getList().size() < 10) {
                        isLoadmore = false;
                    } else {
                        isLoadmore = true;
                    }
                    communityUpDetAdapter.getList().addAll(communityWorksBean.getList());
                    communityUpDetAdapter.notifyDataSetChanged();

                }

            }
        });


    }


    /**
     * Same flow for type 2, filling the collection adapter and showing its own empty-state text
     * when the first page is empty.
     */
    private void getWorksCollection() {
        Call<ResponseBody> call = retrofitInterface.getWorksList(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_WORKS_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                isLoading = false;
                if (object == null) return;
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                CommunityWorksBean communityWorksDetailBean = (CommunityWorksBean) object;
                if (startRows == 0 && communityWorksDetailBean.getList().size() == 0) {
                    showNoneDataView();
                    tvTips.setText("还没有收藏任何作品");

                } else {
                    showNormalView();
                    if (communityWorksDetailBean.getList().size() < 10) {
                        isLoadmore = false;
                    } else {
                        isLoadmore = true;
                    }
                    communityCollectionAdapter.getList().addAll(communityWorksDetailBean.getList());
                    communityCollectionAdapter.notifyDataSetChanged();

                }
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so the bus neither keeps delivering to nor
        // keeps holding a destroyed fragment.
        FavoriteWorkBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FavoriteWorkBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onFavoriteWorkEvent(FavoriteWorkEvent favoriteWorkEvent) {
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Clears isLoading and stops the refresh spinner, so a failed request does not block the
        // next scroll or refresh load.
        super.onError(resCode, resMsg);
        isLoading = false;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Shows the empty-state container and hides the list; showNormalView does the reverse.
     */
    private void showNoneDataView() {
        linearLayout.setVisibility(View.VISIBLE);
        rvCommunity.setVisibility(View.GONE);

    }

    private void showNormalView() {
        linearLayout.setVisibility(View.GONE);
        rvCommunity.setVisibility(View.VISIBLE);
    }
}
