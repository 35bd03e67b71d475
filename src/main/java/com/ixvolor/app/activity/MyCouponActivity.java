/*
 * Lists the user's coupons in a paged RecyclerView and, when opened with a minimum amount, lets
 * the user pick one and returns it as the activity result. initData reads the extras, builds the
 * adapter and either starts login or calls getCoupons. getCoupons builds the page request; its
 * success callback rebuilds or extends couponlist, applies the change through DiffUtil, and
 * restores the checked row by id. Swipe refresh, redeeming a code and load-more all go through
 * getCoupons, with refreshSign and page shared between them. onError undoes a failed page step,
 * and onActivityResult either reloads after login or closes the page when login did not happen.
 */
package com.ixvolor.app.activity;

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
import com.ixvolor.app.adapter.CouponAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.CouponBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.StringUtils;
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
 * 优惠券
 */

public class MyCouponActivity extends BaseActivity {

    private TextView tvTitles;
    private ImageView ivBack;

    private RecyclerView rvCoupon;
    private SwipeRefreshLayout srlCouponContainer;
    private LinearLayout llNoCoupons;
    private LinearLayoutManager rvLayoutManager;
    /**
     * Backing list shared with the adapter; in choose mode positions 0 and 1 are the redeem row
     * and the header row, otherwise only position 0 is the redeem row, with coupons after them.
     */
    private List<CouponBean.CouponListBean> couponlist;
    private CouponAdapter couponAdapter;

    /**
     * Sent as a filter only in choose mode; it comes from an int extra.
     */
    private BigDecimal minAmountLimit;
    private boolean canChoose = false;
    /**
     * Position of the chosen row in couponlist, -1 meaning none.
     */
    private int checkedCoupon = -1;
    /**
     * Id of the chosen coupon, used to find the row again after each reload; -1 marks "no coupon",
     * and it stays 0 if no CouponId extra was passed.
     */
    private int chechedCouponId;

    private final int REFRESH = 0;
    private final int LOADMORE = 1;
    /**
     * Tells the success callback whether to rebuild the list (REFRESH) or append to it (LOADMORE).
     */
    private int refreshSign = REFRESH;

    /**
     * True from the start of a request until success or error, so onError can tell whether a load
     * was in progress.
     */
    private boolean isLoadingData = false;

    /**
     * 1-based page number sent as currentPage.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * 是否允许加载更多
     */
    private boolean canLoadMore = true;

    @Override
    public void initView() {
        setContentView(R.layout.activity_my_coupon);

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
                // Choose mode is on only when minAmountLimit is present; the preselected CouponId
                // is read only in that case.
                minAmountLimit = new BigDecimal(bundle.getInt("minAmountLimit"));
                if (bundle.containsKey("CouponId")) {
                    chechedCouponId = bundle.getInt("CouponId");
                }
                canChoose = true;
            } else {
                canChoose = false;
            }
        }

        tvTitles.setText("优惠券");
        couponlist = new ArrayList<>();
        // The adapter is created with nothing checked; the checked row is set later from
        // chechedCouponId.
        couponAdapter = new CouponAdapter(this, couponlist, checkedCoupon, canChoose);

        RecycleViewDivider itemDecoration = new RecycleViewDivider(this
                , R.drawable.itemdecoration_coupon);//设置分割线
        rvCoupon.addItemDecoration(itemDecoration);
        rvLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        rvCoupon.setLayoutManager(rvLayoutManager);
        rvCoupon.setAdapter(couponAdapter);

        page = 1;
        // Without a session token the login screen is opened for a result, and coupons load in
        // onActivityResult.
        if (StringUtils.isNullOrEmpty(sessionToken)) {
            //去登录
            Intent loginIntent = new Intent();
            loginIntent.setClass(mContext, LoginActivity.class);
            loginIntent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(loginIntent, Constants.REQUEST_POST_LOGIN);
        } else {
            //查询优惠券
            getCoupons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(this,"Coupons_Page");
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);

        srlCouponContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing resets to page 1 so the callback clears the list and rebuilds the
                // fixed rows.
                refreshSign = REFRESH;
                page = 1;
                getCoupons();
            }
        });

        couponAdapter.setOnItemClickListener(new CouponAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent();

                if (canChoose) {
                    // In choose mode position 1 is the header row, so tapping it means using no
                    // coupon and returns a zero deduction.
                    if (position == 1) {
                        //不使用优惠券
                        checkedCoupon = -1;
                        chechedCouponId = -1;
                        couponAdapter.setCheckedPosition(checkedCoupon);
                        couponAdapter.notifyDataSetChanged();

                        intent.putExtra("deduction", 0);
                        setResult(Constants.RESPONCE_CODE_UNUSE_COUPON, intent);
                        finish();
                    } else {
                        //未使用的
                        if (!couponlist.get(position).isUsed()
                                && !couponlist.get(position).isExpired()
                                && couponlist.get(position).isCanUsed()) {
                            // Only a coupon that is unused, unexpired and usable can be chosen;
                            // any other tap does nothing and the activity stays open.
                            checkedCoupon = position;
                            chechedCouponId = couponlist.get(checkedCoupon).getId();
                            couponAdapter.setCheckedPosition(position);
                            couponAdapter.notifyDataSetChanged();

                            // Returns the whole coupon plus its title, deduction and id as
                            // separate extras.
                            intent.putExtra("CouponListBean", (Serializable) couponlist.get(position));
                            intent.putExtra("couponTitle",couponlist.get(position).getTitle());
                            intent.putExtra("deduction", couponlist.get(position).getDeduction());
                            intent.putExtra("endUserCouponId", couponlist.get(position).getId());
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
                // The typed code is sent as redemptionCode; success shows a message, hides the
                // keyboard and reloads from page 1.
                ArrayMap<String, Object> paramsMap = new ArrayMap<>();
                paramsMap.put("redemptionCode", couponCode);
                final String paramJson = GsonTools.createGsonString(paramsMap);
                Call<ResponseBody> call = retrofitInterface.getCouponByRedemptionCode(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
                HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        LogUtil.e("couponJson", paramJson);
                        showTips("您的优惠码已兑换成功");

                        //隐藏输入法
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        View focusView = getCurrentFocus();
                        if (focusView != null) {
                            imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        }

                        refreshSign = REFRESH;
                        page = 1;
                        getCoupons();
                    }
                });
            }
        });

        couponAdapter.setOnLoadMoreListener(new CouponAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A request for the next page is made only while canLoadMore is set, which the
                // last response decided.
                if(canLoadMore) {
                    refreshSign = LOADMORE;
                    page = page + 1;
                    getCoupons();
                }
            }
        });
    }

    private void getCoupons() {
        // Marks a load as in progress; onError relies on this flag.
        isLoadingData = true;

        Map<String, Object> couponParams = new HashMap<>();
        couponParams.put("currentPage", page);
        couponParams.put("pageSize", pageSize);
        // The minimum amount filter is added only in choose mode, so the plain list is not
        // limited.
        if (canChoose) {
            couponParams.put("minAmountLimit", minAmountLimit);
        }

        String paramJson = GsonTools.createGsonString(couponParams);

        LogUtil.i("TAGTAG", "paramJson = " + paramJson);

        Call<ResponseBody> call = retrofitInterface.getCoupons(paramJson, sessionToken, 1, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COUPON, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                final CouponBean coupon = (CouponBean) object;
                LogUtil.e("coupon",  GsonTools.createGsonString(coupon));
                // Example: with totalPage 3, loading page 3 turns further loading off, while page
                // 2 leaves it on; the flag is copied to the adapter.
                if(page >= coupon.getTotalPage()) {
                    canLoadMore = false;
                    couponAdapter.canLoadMore = canLoadMore;
                } else {
                    canLoadMore = true;
                    couponAdapter.canLoadMore = canLoadMore;
                }

                // Copy of the rows before this update, so DiffUtil can compare the old list with
                // the new one.
                ArrayList<CouponBean.CouponListBean> cachelist = new ArrayList<>();
                cachelist.addAll(couponlist);

                if (refreshSign == REFRESH) {
                    couponlist.clear();
                    // Both rows are inserted at index 0, so the redeem row ends at 0 and the
                    // header at 1, which is the order the click handler expects.
                    if (canChoose) {
                        CouponBean.CouponListBean headerRow = new CouponBean.CouponListBean();
                        headerRow.viewType = CouponAdapter.VIEWTYPE_HEADER;
                        headerRow.setId(-1);
                        couponlist.add(0, headerRow);

                        CouponBean.CouponListBean getCouponRow = new CouponBean.CouponListBean();
                        getCouponRow.viewType = CouponAdapter.VIEWTYPE_GETCOUPON;
                        getCouponRow.setId(-1);
                        couponlist.add(0, getCouponRow);
                    } else {
                        CouponBean.CouponListBean getCouponRow = new CouponBean.CouponListBean();
                        getCouponRow.viewType = CouponAdapter.VIEWTYPE_GETCOUPON;
                        getCouponRow.setId(-1);
                        couponlist.add(0, getCouponRow);
                    }
                }

                // Newly fetched coupons go after the existing rows: after the fresh fixed rows on
                // refresh, or after the previous pages on load-more.
                if (coupon.getCouponList() != null) {
                    couponlist.addAll(coupon.getCouponList());
                }

                // The diff is computed before cachelist is emptied, since it compares against that
                // copy.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffCallBack(cachelist, couponlist));
                cachelist.clear();

                if (canChoose) {
                    // No break, so the last row whose id matches wins; with chechedCouponId -1 in
                    // choose mode both fixed rows match and the header at position 1 ends up
                    // checked.
                    for (int i = 0; i < couponlist.size(); i++) {
                        if (couponlist.get(i).getId() == chechedCouponId) {
                            checkedCoupon = i;
                            chechedCouponId = couponlist.get(checkedCoupon).getId();
                            couponAdapter.setCheckedPosition(i);
                        }
                    }
                }
                // Applies the computed insertions and removals to the adapter instead of redrawing
                // the whole list.
                diffResult.dispatchUpdatesTo(couponAdapter);//根据DiffResult数组更新RecyclerView Item

                if (srlCouponContainer.isRefreshing()) {
                    srlCouponContainer.setRefreshing(false);
                }

                if (!coupon.toString().isEmpty()) {
                    // The empty-state view follows the server's total count, not the size of
                    // couponlist, which always holds the fixed rows.
                    if (coupon.getTotalResult() == 0) {
                        llNoCoupons.setVisibility(View.VISIBLE);
                    } else {
                        llNoCoupons.setVisibility(View.GONE);
                    }
                }


                rvCoupon.setVisibility(View.VISIBLE);
                isLoadingData = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Example: if loading page 3 fails, page goes back to 2, so the next load-more asks for 3
        // again; a failed refresh keeps page 1.
        if (isLoadingData && refreshSign == LOADMORE && page > 1) {
            page = page - 1;
        }
        isLoadingData = false;
        if (srlCouponContainer.isRefreshing()) {
            srlCouponContainer.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any returned result; the token is read again, and if there is still none the
        // page closes with RESULT_CANCELED and a "page" extra of "main".
        sessionToken = SharePreferenceTools.getString(this, "sessionToken", "");
        if (TextUtils.isEmpty(sessionToken)) {
            if (data == null) {
                data = new Intent();
            }
            data.putExtra("page", "main");
            setResult(RESULT_CANCELED, data);
            finish();
        } else {
            //查询优惠券
            getCoupons();
        }
        LogUtil.e("onActivityResult", "MyCouponActivity");
    }
}
