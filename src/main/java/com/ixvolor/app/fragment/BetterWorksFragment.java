/*
 * Shows a paged list of works, with an optional banner in the first row, filled by two requests
 * that run in a fixed order. getBanners fetches the banner and places it at index 0 through
 * setBanners, then always calls getBetterWords, whether the banner call succeeds or fails.
 * getBetterWords asks for 20 rows starting at startrows and either replaces the adapter data or
 * appends to it. The refresh and INIT_BANNER flags decide whether a response wipes the list and
 * whether the banner row survives the wipe. Pull-to-refresh, a category event and the adapter's
 * load-more callback start loading. A scroll listener drives a back-to-top button and posts action
 * bar show/hide events over EventBus, and the fragment subscribes to those same events to keep its
 * own flag in step.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.DraweeTransition;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.BetterWorksAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.bean.MultiTypeBean;
import com.ixvolor.app.eventbus.ActionBarStatusEvent;
import com.ixvolor.app.eventbus.InstaCategoryEvent;
import com.ixvolor.app.instagram.model.InstaBannerBean;
import com.ixvolor.app.instagram.model.InstaListBean;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 * 更好的品味页
 */

public class BetterWorksFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private BetterWorksAdapter betterWorksAdapter;
    private GridLayoutManagerWrapper layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Row offset sent as startRows for the next page. It grows by each response's list size and
     * goes back to 0 on refresh or a category change.
     */
    private long startrows = 0;
    /**
     * Category sent with every list request. It starts at 0 and only onInstaCategoryEvent changes
     * it.
     */
    private int categoryId = 0;
    /**
     * When true, the next list response replaces the current rows instead of appending.
     * getBetterWords clears it after handling one response, and load-more clears it before
     * requesting.
     */
    private volatile boolean refresh = true;
    /**
     * True once setBanners has put a banner at index 0, so a refreshing response keeps that first
     * row. Pull-to-refresh resets it before fetching the banner again.
     */
    private boolean INIT_BANNER = false;
    private ImageView ivHomeBack;
    /**
     * Pixels scrolled in the current upward run (negative) and downward run (positive). Each is
     * zeroed as soon as the other direction starts, so only an unbroken run counts toward the
     * 200-pixel threshold.
     */
    private volatile int offsetUp = 0;
    private volatile int offsetDown = 0;
    /**
     * Running sum of every vertical scroll delta. It is compared with screenHeight4 to show or
     * hide the back-to-top button.
     */
    private long scrollOffset = 0;
    /**
     * Tracks whether the action bar is shown. The scroll listener changes it before posting an
     * event, and onActionbarEvent overwrites it from any ActionBarStatusEvent.
     */
    private boolean actionBarVisibleState = false;
    /**
     * Scroll distance in pixels at or beyond which the back-to-top button appears. It is also the
     * offset used when jumping back toward the top.
     */
    private int screenHeight4 = 7680;
    /**
     * Kept so that onDestroy can dispose the latest banner subscription.
     */
    private Disposable bannerDisposable;

    public BetterWorksFragment() {
        // Required empty public constructor
    }

    public void setActionBarVisibleState(boolean actionBarVisibleState) {
        this.actionBarVisibleState = actionBarVisibleState;
    }

    public boolean isActionBarVisibleState() {
        return actionBarVisibleState;
    }

    /**
     * 暂停滑动
     */
    public void stopScroll() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    public static final String TAG = "FG_TAG";

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_better_work, container, false);
    }

    @Override
    public void initView() {
        // On Lollipop and later, shared elements entering and returning use a Fresco
        // DraweeTransition with center crop at both ends, combined with ChangeTransform.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            TransitionSet transitionset = new TransitionSet();
            transitionset.addTransition(
                    new DraweeTransition(
                            ScalingUtils.ScaleType.CENTER_CROP,
                            ScalingUtils.ScaleType.CENTER_CROP
                    )
            );
            transitionset.addTransition(new ChangeTransform());
            setSharedElementEnterTransition(transitionset);
            setSharedElementReturnTransition(transitionset);
            setSharedElementEnterTransition(transitionset);
        }
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A grid with a span count of 1, so items are laid out as a single column.
        layoutManager = new GridLayoutManagerWrapper(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new RecycleViewDivider(
                getActivity(), R.drawable.divider_10dp));
        ivHomeBack = (ImageView) findViewById(R.id.iv_home_back);
    }

    @Override
    public void initData() {
        // Relies on recyclerView already having been set by initView, because the adapter is
        // attached to it at the end of this method.
        betterWorksAdapter = new BetterWorksAdapter(activity);
        betterWorksAdapter.setOnLoadMoreListener(new BetterWorksAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Marks the request as an append. startrows still holds the offset reached so far,
                // so the next page follows on from the rows already shown.
                refresh = false;
                getBetterWords();
            }
        });
        betterWorksAdapter.setOnDoubleTapListener(new BetterWorksAdapter.OnDoubleTapListener() {
            @Override
            public void onDoubleTap(long id, int type) {
                // The like request body is instagramId plus a fixed type of 1. The response is
                // only logged, and errors are printed and then swallowed, so the list is never
                // changed here.
                Map<String, Object> map = new HashMap<>();
                map.put("instagramId", id);
                map.put("type", 1);
                String paramJson = GsonTools.createGsonString(map);
                retrofitInterface.likeInsta(paramJson, Constants.CHANNEL_ANDROID, sessionToken, deviceToken)
                        .compose(RxUtil.<ApiResponse<JsonObject>>schedulerHelper())
                        .doOnError(new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        })
                        .subscribe(new Consumer<ApiResponse<JsonObject>>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull ApiResponse<JsonObject> jsonObjectApiResponse) throws Exception {
                                LogUtil.i("jsonObject like", GsonTools.createGsonString(jsonObjectApiResponse));
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                            }
                        });

                MobclickAgent.onEvent(context, "double_clicks_masterpiece_page_community_homepage");
            }
        });
        recyclerView.setAdapter(betterWorksAdapter);
        // Only the banner is requested here. Its callbacks then load the first page of works.
        getBanners();
    }

    @Override
    public void initEvent() {
        ivHomeBack.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Example: three scrolls of dy=3000 bring scrollOffset to 9000, which is at least
                // 7680, so the button shows. Scrolling back up by dy=-2000 drops it to 7000 and
                // hides the button again.
                scrollOffset += dy;
                if (scrollOffset >= screenHeight4) {
                    if (ivHomeBack.getVisibility() != View.VISIBLE) {
                        ivHomeBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ivHomeBack.getVisibility() != View.GONE) {
                        ivHomeBack.setVisibility(View.GONE);
                    }
                }

                // Example: upward deltas of -120 and -100 give offsetUp=-220. Its absolute value
                // exceeds 200, so if the bar was visible the flag flips to false and an event is
                // posted. The event fires only once per run because the flag check blocks repeats.
                if (dy < 0) {
                    offsetUp += dy;
                    if (Math.abs(offsetUp) > 200 && actionBarVisibleState) {
                        actionBarVisibleState = false;
                        LogUtil.e("actionbarVisibleState", "" + actionBarVisibleState);
                        EventBus.getDefault().post(new ActionBarStatusEvent(actionBarVisibleState));
                    }
                    if (offsetDown != 0) {
                        offsetDown = 0;
                    }
                } else if (dy > 0) {
                    offsetDown += dy;
                    if (Math.abs(offsetDown) > 200 && !actionBarVisibleState) {
                        actionBarVisibleState = true;
                        LogUtil.e("actionbarVisibleState", "" + actionBarVisibleState);
                        EventBus.getDefault().post(new ActionBarStatusEvent(actionBarVisibleState));
                    }
                    if (offsetUp != 0) {
                        offsetUp = 0;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and the scroll sum, and clears INIT_BANNER so the banner is
                // fetched and placed from scratch before the list reloads.
                startrows = 0;
                scrollOffset = 0;
                refresh = true;
                INIT_BANNER = false;
                getBanners();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_publish:
                MobclickAgent.onEvent(activity, "upload_picture_clicks_masterpiece_page");
                if (TextUtils.isEmpty(SharePreferenceTools.getString(getActivity(), "sessionToken", ""))) {
                    Intent loginIntent = new Intent(context, LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.iv_home_back:
                // Jumps so that item 0 sits screenHeight4 pixels above the top, then
                // smooth-scrolls after 35 ms. The animation only has to cover that distance, not
                // the whole list. scrollOffset is set to match the jump position.
                scrollOffset = screenHeight4;
                layoutManager.scrollToPositionWithOffset(0, -screenHeight4);
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(0);
                    }
                }, 35);
                ivHomeBack.setVisibility(View.GONE);
                break;
        }
    }


    /*-------------- 领域方法 -------------*/

    private void getBetterWords() {
        // The body asks for 20 rows of the current category from startrows. Whether the rows
        // replace or extend the list is decided in onSuccess by the refresh flag.
        Map<String, Object> map = new HashMap<>();
        map.put("categoryId", categoryId);
        map.put("type", 0);
        map.put("startRows", startrows);
        map.put("pageSize", 20);
        String paramJson = GsonTools.createGsonString(map);
        Call<ResponseBody> call = retrofitInterface.getInstagrams(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(new Handler(), call, HttpResponseParser.TYPE_WORKS_INSTA_LIST, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Undoes the hiding done by onError on an earlier failed request.
                recyclerView.setVisibility(View.VISIBLE);
                // On refresh with a banner, only index 0 is kept. Example: 21 items (banner plus
                // 20) become just the banner, and positions 1 to 20 are reported as removed.
                // Without a banner, everything is cleared.
                if (refresh) {
                    if (INIT_BANNER) {
                        if (betterWorksAdapter.getItemCount() > 1) {
                            betterWorksAdapter.notifyItemRangeRemoved(1, betterWorksAdapter.getItemCount() - 1);
                            MultiTypeBean bannerItem = betterWorksAdapter.getData().get(0);
                            betterWorksAdapter.getData().clear();
                            betterWorksAdapter.getData().add(bannerItem);
                        }
                    } else {
                        betterWorksAdapter.getData().clear();
                        betterWorksAdapter.notifyDataSetChanged();
                    }
                    refresh = false;
                    ivHomeBack.setVisibility(View.GONE);
                }
                InstaListBean instaListBean = (InstaListBean) object;
                // New rows go after the existing ones. Example: with 21 items and a page of 20,
                // positions 21 to 40 are reported as inserted and startrows goes from 20 to 40.
                int sizeBeforeAdd = betterWorksAdapter.getData().size();
                betterWorksAdapter.getData().addAll(instaListBean.getList());
                betterWorksAdapter.notifyItemRangeInserted(sizeBeforeAdd, instaListBean.getList().size());
                startrows = startrows + instaListBean.getList().size();

                // An empty page means there is nothing further, so load-more is turned off. Any
                // non-empty page turns it back on.
                if (instaListBean.getList().size() == 0) {  // 全部加载完毕
                    betterWorksAdapter.setCanLoadMore(false);
                } else {
                    betterWorksAdapter.setCanLoadMore(true);
                }

                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * The request overload depends on the session: the token is sent only when one is present.
     */
    private void getBanners() {
        Observable<ApiResponse<InstaBannerBean>> bannersRequest;
        if (TextUtils.isEmpty(sessionToken)) {
            bannersRequest = retrofitInterface.getOutStandingBanners(Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            bannersRequest = retrofitInterface.getOutStandingBanners(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }
        bannerDisposable = bannersRequest.compose(RxUtil.<ApiResponse<InstaBannerBean>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<InstaBannerBean>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull ApiResponse<InstaBannerBean> instaBannerBeanApiResponse) throws Exception {
                        LogUtil.e("insta banners", GsonTools.createGsonString(instaBannerBeanApiResponse));
                        if (instaBannerBeanApiResponse.getResCode() == 0) {
                            setBanners(instaBannerBeanApiResponse.getData());
                        }
                        // The works list loads after every banner response, even when resCode is
                        // not 0. The banner is therefore in place before the refresh branch of
                        // getBetterWords checks INIT_BANNER.
                        getBetterWords();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // A failed banner request still loads the list, so the page is not left
                        // empty.
                        getBetterWords();
                    }
                });
    }

    public void setBanners(InstaBannerBean data) {
        // Every level down to the nested banner list must be non-null and non-empty. Only the
        // first outer banner entry is used.
        if (null != data && null != data.getBanners() && data.getBanners().size() != 0
                && null != data.getBanners().get(0)
                && null != data.getBanners().get(0).getModuleContent()
                && null != data.getBanners().get(0).getModuleContent().getBanners()
                && data.getBanners().get(0).getModuleContent().getBanners().size() != 0) {
            // If the first row is already a banner, it is replaced. Otherwise, and also for an
            // empty list, the new banner is inserted at index 0, so there is never more than one
            // banner row. The value returned by setType is what gets inserted.
            if (betterWorksAdapter.getData().size() > 0) {
                if (betterWorksAdapter.getData().get(0).getType() == BetterWorksAdapter.INSTA_BANNER) {    // 如果有banner，则更换banner
                    betterWorksAdapter.getData().remove(0);
                    betterWorksAdapter.getData().add(0, data.getBanners().get(0).setType(BetterWorksAdapter.INSTA_BANNER));
                    betterWorksAdapter.notifyDataSetChanged();
                } else {
                    betterWorksAdapter.getData().add(0, data.getBanners().get(0).setType(BetterWorksAdapter.INSTA_BANNER));
                    betterWorksAdapter.notifyDataSetChanged();
                }
            } else {
                betterWorksAdapter.getData().add(0, data.getBanners().get(0).setType(BetterWorksAdapter.INSTA_BANNER));
                betterWorksAdapter.notifyDataSetChanged();
            }
            // Set only when a banner was actually placed. If the data fails the guard, the flag
            // keeps its earlier value.
            INIT_BANNER = true;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and disposes the pending banner request, so no callback
        // reaches the adapter after destruction.
        EventBus.getDefault().unregister(this);
        if (bannerDisposable != null) {
            bannerDisposable.dispose();
        }
    }

    @Subscribe
    public void onInstaCategoryEvent(InstaCategoryEvent event) {
        // Resets paging and forces a replacing load for the new category. INIT_BANNER is left as
        // it is, so an existing banner row survives the reload unless setBanners swaps it.
        categoryId = event.id;
        startrows = 0;
        refresh = true;
        getBanners();
    }

    @Override
    public void onResume() {
        MobclickAgent.onEvent(activity, "masterpiece_page_community_homepage");
        super.onResume();
    }

    @Override
    public void onError(int resCode, String resMsg) {
        // Stops the refresh spinner and hides the list. The next successful list response makes it
        // visible again.
        super.onError(resCode, resMsg);
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        recyclerView.setVisibility(View.GONE);
    }

    @Subscribe
    public void onActionbarEvent(ActionBarStatusEvent event) {
        // Also receives the events this fragment posts itself, so after its own scroll change the
        // flag is simply set to the value it already holds.
        actionBarVisibleState = event.show;
    }
}
