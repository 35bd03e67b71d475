/*
 * Shows the signed-in user's coupons in a paged, pull-to-refresh list and, when opened with a
 * minimum spend, lets the caller pick one coupon to apply. initData builds the adapter and either
 * sends the user to login or calls getCoupons; login returns through onActivityResult, which loads
 * again or closes. getCoupons is shared by refresh, load-more and code redemption, which set page
 * and refreshSign before calling it, and onError undoes a failed page step. Picking a coupon or
 * the header row ends the screen with a result carrying the deduction and newCouponCount.
 */
package com.ixvolor.app.personal_center.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.personal_center.adapter.CouponAdapter;
import com.ixvolor.app.personal_center.bean.CouponBean;
import com.ixvolor.app.personal_center.bean.CouponListBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.DiffCallBack;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 我的优惠券
 */

public class MyCouponActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvTitles;
    private LinearLayout llNoCoupons;
    private SwipeRefreshLayout srlCouponContainer;
    private RecyclerView rvCoupon;

    private CouponAdapter couponAdapter;

    private List<CouponListBean> couponlist;

    private LinearLayoutManager rvLayoutManager;
    /**
     * True only when the caller passed minAmountLimit; it switches the request to the filtered
     * endpoint, adds the header row and enables selection on click.
     */
    private boolean canChoose = false;     // 用于表示是否允许优惠券选择商品
    /**
     * List position of the selected row; chechedCouponId holds the same choice by id so it can be
     * found again after the list is rebuilt.
     */
    private int checkedCoupon = -1;        // 被选中的Coupon

    private BigDecimal minAmountLimit;      //使用优惠券的最低消费
    private boolean isOverSea;

    private final int REFRESH = 0;
    private final int LOADMORE = 1;
    /**
     * Tells the success callback whether to rebuild the list from scratch (REFRESH) or append to
     * it (LOADMORE).
     */
    private int refreshSign = REFRESH;
    private int page = 1;
    private int pageSize = 20;
    private boolean canLoadMore = true;
    /**
     * Set only while a load-more request is in flight, so onError rolls back page just for that
     * case.
     */
    private boolean loadMorePending = false;
    private int chechedCouponId;

    /**
     * Counts successful code redemptions on this screen; it is returned to the caller in both
     * selection results.
     */
    private int newCouponCount = 0;


    @Override
    public void initView() {
        setContentView(R.layout.activity_my_coupon);
        // Read here so initData can decide between the login screen and loading coupons.
        sessionToken = SharePreferenceTools.getString(mContext, "sessionToken", "");

        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitles = (TextView) findViewById(R.id.tv_titles);
        llNoCoupons = (LinearLayout) findViewById(R.id.ll_no_coupons);
        srlCouponContainer = (SwipeRefreshLayout) findViewById(R.id.srl_coupon_container);
        rvCoupon = (RecyclerView) findViewById(R.id.rv_coupon);
    }

    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("minAmountLimit")) {
                // The limit arrives as an int and is wrapped in BigDecimal only to be sent with
                // the filtered coupon request.
                minAmountLimit = new BigDecimal(bundle.getInt("minAmountLimit"));
                if(bundle.containsKey("CouponId")) {
                    chechedCouponId = bundle.getInt("CouponId");
                }
                if (bundle.containsKey("OverSea")) {
                    isOverSea = bundle.getBoolean("OverSea");
                }
                canChoose = true;
            }else canChoose = false;
        }
        tvTitles.setText("优惠券");

        couponlist = new ArrayList<>();

        // Starts at -1, so no row is shown as selected until getCoupons matches chechedCouponId.
        couponAdapter = new CouponAdapter(MyCouponActivity.this, couponlist, checkedCoupon, canChoose);

        rvCoupon.addItemDecoration(new RecycleViewDivider(MyCouponActivity.this, R.drawable.itemdecoration_coupon));
        rvLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvCoupon.setLayoutManager(rvLayoutManager);
        rvCoupon.setAdapter(couponAdapter);
        // Reset so the first load, including the one after login, asks for page 1.
        page = 1;
        if (StringUtil.isNullOrEmpty(sessionToken)) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The load is deferred to onActivityResult, which rereads the token after login.
            startActivityForResult(intent, Constants.REQUEST_POST_LOGIN);
        } else {
            getCoupons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this, "Coupons_Page");
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        /*添加刷新*/
        srlCouponContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh rebuilds the list from page 1; the success callback stops the spinner.
                refreshSign = REFRESH;
                page = 1;
                getCoupons();

            }
        });

        couponAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener(){
            @Override
            public void onClick(int position) {
                Intent intent = new Intent();
                if (canChoose) {
                    // After a refresh in choose mode the list is [redeem row, header, coupons…],
                    // because both rows are inserted at index 0 in reverse, so position 1 is the
                    // header, which clears the selection and returns a zero deduction.
                    if (position == 1){
                        checkedCoupon = -1;
                        chechedCouponId = -1;
                        couponAdapter.setCheckedPosition(-1);
                        couponAdapter.notifyDataSetChanged();
                        intent.putExtra("deduction", 0);
                        intent.putExtra("newCouponCount", newCouponCount);
                        setResult(Constants.RESPONCE_CODE_UNUSE_COUPON, intent);
                        finish();
                    }else {
                        // Rows that are used, expired or not usable are ignored, so the screen
                        // stays open; in browse mode every click is ignored.
                        if(!couponlist.get(position).isUsed()  && !couponlist.get(position).isExpired()
                                && couponlist.get(position).isCanUsed()){
                            checkedCoupon = position;
                            chechedCouponId = couponlist.get(checkedCoupon).getId();
                            couponAdapter.setCheckedPosition(position);
                            couponAdapter.notifyDataSetChanged();
                            intent.putExtra("CouponListBean", (Serializable) couponlist.get(position));
                            intent.putExtra("couponTitle", couponlist.get(position).getTitle());
                            intent.putExtra("deduction", couponlist.get(position).getDeduction().doubleValue());
                            intent.putExtra("endUserCouponId", couponlist.get(position).getId());
                            intent.putExtra("newCouponCount", newCouponCount);
                            setResult(Constants.RESPONCE_CODE_UPDATE_COUPON, intent);
                            finish();
                        }
                    }
                }
            }
        });

        couponAdapter.setOnGetCouponButtonClickListener(new CouponAdapter.OnGetCouponButtonClickListener() {
            @Override
            public void onClick(String couponCode) {
                // The redemption code is sent as a JSON body, e.g. {"redemptionCode":"…"}.
                Map paramMap = new ArrayMap();
                paramMap.put("redemptionCode", couponCode);
                String paramJson = GsonTools.createGsonString(paramMap);
                Call<ResponseBody> call = retrofitInterface.getCouponByRedemptionCode(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);

                HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtil.e("couponJson", paramJson);
                        showTips("您的优惠码已兑换成功");
                        // 收起键盘
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        // 刷新数据
                        refreshSign = REFRESH;
                        newCouponCount++;
                        page = 1;
                        getCoupons();
                    }

                });
            }



        });

        couponAdapter.setOnLoadMoreListener(new CouponAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // 加载更多
                if (canLoadMore) {
                    refreshSign = LOADMORE;
                    page++;
                    loadMorePending = true;
                    getCoupons();
                }
            }



        });
    }

    private void getCoupons() {
        Call<ResponseBody> call;
        Map<String, Object> params = new HashMap<>();
        // These values mirror the call arguments below and are only passed to the request as
        // separate arguments, not through this map.
        params.put("currentPage", page);
        params.put("pageSize", pageSize);

        if (canChoose) {
            params.put("minAmountLimit", minAmountLimit);
            params.put("overSea", isOverSea);
            call = retrofitInterface.getCoupons(page, pageSize, minAmountLimit, isOverSea, sessionToken,
                    Constants.CHANNEL_ANDROID, deviceToken);
        } else {
            call = retrofitInterface.getCoupons(page, pageSize,
                    sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        }

        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COUPON, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                CouponBean coupon = (CouponBean) object;
                loadMorePending = false;
                LogUtil.e("coupon", GsonTools.createGsonString(coupon));
                // Paging stops once the requested page reaches totalPage, e.g. page 3 of 3; the
                // adapter's flag is kept in step so it stops asking for more.
                if (page >= coupon.getTotalPage()) {
                    canLoadMore = false;
                    couponAdapter.canLoadMore = false;
                } else {
                    canLoadMore = true;
                    couponAdapter.canLoadMore = true;
                }

                // A copy of the list as shown now, taken before any change, so DiffUtil can
                // compare old and new contents.
                List<CouponListBean> cachelist = new ArrayList<>();
                cachelist.addAll(couponlist);

                // A refresh drops all rows and puts back the fixed top rows; load-more keeps them
                // and appends.
                if(refreshSign == REFRESH) {
                    couponlist.clear();
                    if(canChoose) {
                        CouponListBean headerBean = new CouponListBean();
                        headerBean.viewType = CouponAdapter.VIEWTYPE_HEADER;
                        headerBean.setId(-1);
                        couponlist.add(0, headerBean);
                        CouponListBean getCouponBean = new CouponListBean();
                        getCouponBean.viewType = CouponAdapter.VIEWTYPE_GETCOUPON;
                        getCouponBean.setId(-1);
                        couponlist.add(0, getCouponBean);
                    } else {
                        CouponListBean getCouponBean = new CouponListBean();
                        getCouponBean.viewType = CouponAdapter.VIEWTYPE_GETCOUPON;
                        getCouponBean.setId(-1);
                        couponlist.add(0, getCouponBean);
                    }
                }

                // A null page list adds nothing, but paging flags and empty-state handling still
                // run.
                if (coupon.getCouponList() != null) {
                    couponlist.addAll(coupon.getCouponList());
                }

                // The diff must be computed before dispatchUpdatesTo, while the adapter still
                // reflects the old rows; the copy is cleared only after calculateDiff has used it.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(cachelist, couponlist));

                cachelist.clear();

                // The saved id is looked up again because positions shift after a refresh or the
                // added header rows; the last matching row wins.
                if(canChoose) {
                    for(int i = 0; i < couponlist.size(); i++) {
                        if(couponlist.get(i).getId() == chechedCouponId) {
                            checkedCoupon = i;
                            chechedCouponId = couponlist.get(checkedCoupon).getId();
                            couponAdapter.setCheckedPosition(i);
                        }
                    }
                }

                diffResult.dispatchUpdatesTo(couponAdapter);

                // Stops the pull spinner for a refresh; it does nothing for load-more or
                // redemption reloads.
                if (srlCouponContainer.isRefreshing()) {
                    srlCouponContainer.setRefreshing(false);
                }
                if (!coupon.toString().isEmpty()) {
                    // The empty notice depends on the server's total count, not on the rows in the
                    // list, which always hold at least the redeem row after a refresh.
                    if (coupon.getTotalResult() == 0) {
                        llNoCoupons.setVisibility(View.VISIBLE);
                    } else {
                        llNoCoupons.setVisibility(View.GONE);
                    }
                }
                rvCoupon.setVisibility(View.VISIBLE);

            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Only a failed load-more is rolled back, so the next scroll asks for the same page again
        // instead of skipping one.
        if (loadMorePending && refreshSign == LOADMORE) {
            loadMorePending = false;
            page--;
        }
        if (srlCouponContainer.isRefreshing()) {
            srlCouponContainer.setRefreshing(false);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reread after any return from login, since the token is stored by the login flow, not
        // passed in the result.
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        if (TextUtils.isEmpty(sessionToken)) {       // 进入页面未登录或登录失败
            if (data == null) data = new Intent();
            // With no token the screen closes as cancelled and tells the caller to go to "main"; a
            // null data Intent is replaced so the extra can be set.
            data.putExtra("page", "main");
            setResult(RESULT_CANCELED, data);
            finish();
        } else {
            getCoupons();
        }
    }

}
