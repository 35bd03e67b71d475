/*
 * Shows a stack of swipeable work cards loaded page by page from the server, where a left or right
 * swipe sends a dislike or like for the top card and removes it. getNewWorks builds a request from
 * the shared parameter map, and its success posts to a Handler that appends the page (message 2),
 * fetches the next page (message 1) or shows the empty state (message 0). Every refresh path,
 * including onResume, calls initAdapter before getNewWorks, so the list, queued messages and
 * paging cursor are reset. A generation counter lets responses from earlier requests be ignored.
 * Drag direction is mirrored by pressing the left or right button.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.CardAdapter;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.NewWorksBean;
import com.ixvolor.app.bean.WorksDetailsBean;
import com.ixvolor.app.instagram.InstagramManager;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.flingswipe.SwipeFlingAdapterView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 最新作品
 */
public class NewWorksFragment extends BaseFragment {
    private Button btLeft, btRight;
    private ImageView ivRefresh;
    private CardAdapter adapter;
    private SwipeFlingAdapterView flingContainer;
    /**
     * Latest page from the server; set in onSuccess and read by message 2 half a second later.
     */
    private NewWorksBean newWorksBean;
    private Handler handler;
    private int pageSize = 10;
    private int categoryId = 0;//类别id,0为默认值
    /**
     * True while a reset fetch is running; it keeps message 0 from showing the empty view, and
     * message 2 clears it.
     */
    private boolean refresh = false;
    /**
     * Incremented by initAdapter; getNewWorks captures it, and a success whose captured value
     * differs is dropped.
     */
    private int requestGeneration = 0;
    /**
     * Paging cursor sent as startRows: 0 after a reset, then the id of the last card in the list
     * when a prefetch starts.
     */
    private long startRows = 0;
    /**
     * Reused by every getNewWorks call, which overwrites all four keys before serializing.
     */
    private Map<String, Object> map;
    private String paramJson;
    private LinearLayout llNoData;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_works_layout, container, false);
    }

    @Override
    public void initView() {
        adapter = new CardAdapter(context);
        flingContainer = (SwipeFlingAdapterView) findViewById(R.id.frame);
        btLeft = (Button) findViewById(R.id.iv_left);
        btRight = (Button) findViewById(R.id.iv_right);
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        llNoData = (LinearLayout) findViewById(R.id.ll_nodata);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        //宽度为88%
        params.width = (int) (Utils.getScreenWidth(context) * 88 / 100 + 0.5);
        //高度为宽度加上92dp
        params.height = params.width + Utils.dip2px(context, 92);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // The empty view and the pull-to-refresh view get the full screen width but the card
        // height, so the empty state fills the same vertical space as the cards.
        LinearLayout.LayoutParams noDataParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        noDataParams.width = Utils.getScreenWidth(context);
        noDataParams.height = params.height;
        noDataParams.gravity = Gravity.CENTER_HORIZONTAL;
        llNoData.setLayoutParams(noDataParams);
        ViewGroup.LayoutParams refreshParams = swipeRefreshLayout.getLayoutParams();
        refreshParams.width = Utils.getScreenWidth(context);
        refreshParams.height = params.height;
        swipeRefreshLayout.setLayoutParams(refreshParams);
        flingContainer.setLayoutParams(params);
    }

    @Override
    public void initData() {
        map = new HashMap<>();
        // Message codes: 0 means no cards are left, 1 fetches the next page, 2 appends
        // newWorksBean to the adapter.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        //没有数据
                        if (!refresh) {
                            llNoData.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.VISIBLE);
                            flingContainer.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        getNewWorks();
                        break;
                    case 2:
                        //设置数据
                        if (newWorksBean.getList().size() > 0) {
                            llNoData.setVisibility(View.GONE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                            flingContainer.setVisibility(View.VISIBLE);
                        }
                        refresh = false;
                        // Pages are appended, not replaced, so later pages stack behind the cards
                        // already shown.
                        adapter.getList().addAll(newWorksBean.getList());
                        flingContainer.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }

    //获取最新作品
    private void getNewWorks() {
        map.put("pageSize", pageSize);
        // The type key is always 1 here; the other values come from the fields current at call
        // time.
        map.put("type", 1);
        map.put("startRows", startRows);
        map.put("categoryId", categoryId);
        paramJson = BaseApplication.getGsonInstance().toJson(map);
        LogUtil.i("AAAA", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.getNewWorks(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        final int generation = requestGeneration;
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NEW_WORKS_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // A response to a request made before the list was last cleared is dropped.
                if (generation != requestGeneration) {
                    return;
                }
                // Stops the pull-to-refresh spinner whether it was started by a pull or by the
                // refresh icon.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                newWorksBean = (NewWorksBean) object;
                Message msg = new Message();
                msg.what = 2;
                //延时0.5s
                handler.sendMessageDelayed(msg, 500);
            }
        });
    }

    @Override
    public void initEvent() {
        btLeft.setOnClickListener(this);
        btRight.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
        // Pulling to refresh runs the same reset-then-fetch sequence as the refresh icon and
        // onResume.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh = true;
                initAdapter();
                getNewWorks();
            }
        });
        flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                // Only notifies; the item is removed from the list in the exit callbacks below.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLeftCardExit(Object dataObject) {
                btLeft.setPressed(false);
                btRight.setPressed(false);
                MobclickAgent.onEvent(context, "dislike_clicks_latest_picture_page");
                // Without a saved session token this only opens the login screen; no dislike is
                // sent and the list is left as it is.
                if (TextUtils.isEmpty(SharePreferenceTools.getString(getActivity(), "sessionToken", ""))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    //point to left
                    likeOrDislike(adapter.getList().get(0).getId(), 0);
                    adapter.getList().remove(0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRightCardExit(Object dataObject) {
                btLeft.setPressed(false);
                btRight.setPressed(false);
                MobclickAgent.onEvent(context, "like_clicks_latest_picture_page");
                if (TextUtils.isEmpty(SharePreferenceTools.getString(getActivity(), "sessionToken", ""))) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                } else {
                    //point to right
                    likeOrDislike(adapter.getList().get(0).getId(), 1);
                    adapter.getList().remove(0);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                // Ask for more data here
                if (itemsInAdapter == 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    handler.sendMessage(msg);
                } else if (itemsInAdapter == 6) {
                    //如果最后一条的id等于startRows就不请求，否则就可以请求
                    if (startRows != adapter.getList().get(adapter.getList().size() - 1).getId()) {
                        startRows = adapter.getList().get(adapter.getList().size() - 1).getId();
                        Message msg = new Message();
                        msg.what = 1;
                        //延时0.5s
                        handler.sendMessageDelayed(msg, 500);
                    }
                }
            }

            @Override
            public void onScroll(float scrollProgressPercent) {
                try {
                    // Only an exact -1 or 1 presses a button; any value in between releases both.
                    if (scrollProgressPercent == -1) {
                        //左滑,pressed
                        btLeft.setPressed(true);
                        btRight.setPressed(false);
                    } else if (scrollProgressPercent == 1) {
                        //右滑,pressed
                        btLeft.setPressed(false);
                        btRight.setPressed(true);
                    } else {
                        btLeft.setPressed(false);
                        btRight.setPressed(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
                // Opens the detail screen with the id and picture of the clicked position in the
                // adapter list.
                InstagramManager.getInstance().startInstaDetail(getActivity(), adapter.getList().get(itemPosition).getId(), adapter.getList().get(itemPosition).getPic());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //刷新
            case R.id.iv_refresh:
                // The spinner is started by hand only when the empty state is showing, placed 30
                // pixels from the top, because the pull gesture is the usual way to start it.
                if (swipeRefreshLayout.getVisibility() == View.VISIBLE && flingContainer.getVisibility() == View.GONE) {
                    int default_refresh_pos = 30;
                    swipeRefreshLayout.setProgressViewOffset(false, 0, default_refresh_pos);
                    swipeRefreshLayout.setRefreshing(true);
                }
                MobclickAgent.onEvent(context, "refresh_clicks_latest_picture_page");
                refresh = true;
                initAdapter();
                getNewWorks();
                break;
            //左滑按钮点击
            case R.id.iv_left:
                // A fling is triggered only if a card exists; the exit callbacks then handle the
                // like or dislike.
                if (adapter.getList().size() > 0) {
                    flingContainer.getTopCardListener().selectLeft();
                }
                break;
            //右滑按钮点击
            case R.id.iv_right:
                if (adapter.getList().size() > 0) {
                    flingContainer.getTopCardListener().selectRight();
                }
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onEvent(activity, "latest_picture_page");
        // Each resume resets the list and cursor and reloads from the first page.
        initAdapter();
        refresh = true;
        getNewWorks();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The guide is shown on the first visible call only; the flag is then saved as false.
        if (isVisibleToUser) {
            if (SharePreferenceTools.getBoolean(context, "isFirstOpenNewWorkPage", true)) {
                showNewWorksGuide();
                SharePreferenceTools.saveBoolean(context, "isFirstOpenNewWorkPage", false);
            }
        }
    }

    //显示新作品引导页
    private void showNewWorksGuide() {
        // Adds a full-window overlay to the activity's content frame, with the guide image sized
        // like the card (88% of the width, square) and placed 125dp from the top. A tap on the
        // overlay removes it.
        final FrameLayout contentView;
        contentView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final View maskView = LayoutInflater.from(context).inflate(R.layout.new_work_guide_layout, contentView, false);
        ImageView imageView = (ImageView) maskView.findViewById(R.id.iv_newwork_guide);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.width = (int) ((Utils.getScreenWidth(context) * 88 / 100) + 0.5f);
        params.height = params.width;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(0, Utils.dip2px(context, 125), 0, 0);
        imageView.setLayoutParams(params);
        contentView.addView(maskView);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.removeView(maskView);
            }
        });
    }

    /**
     * Sends a like (type 1) or dislike (type 0) with its own local map, so the shared request map
     * is not touched; the success result is ignored.
     */
    private void likeOrDislike(long instagramId, int type) {
        Map<String, Object> map = new HashMap<>();
        map.put("instagramId", instagramId);
        map.put("type", type);
        String paramJson = BaseApplication.getGsonInstance().toJson(map);
        Call<ResponseBody> call = retrofitInterface.likeOrDislike(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_WORKS_LIKE_OR_DISLIKE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
            }
        });
    }


    /**
     * 初始化Adapter
     * */
    private void initAdapter(){
        // The generation goes up first, so any response already in flight is dropped when it
        // arrives.
        requestGeneration++;
        // Pending fetch and append messages are removed, so a page asked for before the reset is
        // not added to the new list.
        handler.removeMessages(1);
        handler.removeMessages(2);
        adapter.getList().clear();
        adapter.notifyDataSetChanged();
        // The cursor goes back to 0 so the next getNewWorks loads the first page.
        startRows = 0;
    }
}
