/*
 * Loads one topic's comments page by page, lets the user post a new comment, and after a post
 * returns the first few comments to the calling screen as the result. initData uses the views
 * bound in initView, and initEvent uses the adapter created in initData, so these must run in that
 * order. getComment sends the paging state as JSON. On success it either replaces or appends the
 * adapter list, depending on firstGetData. goRelease posts the text, resets the paging fields and
 * reloads with release set, so the success path also builds the result Intent. onError undoes a
 * page advance that failed.
 */
package com.ixvolor.app.topic_module.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.topic_module.adapter.TopicCommentAdapter;
import com.ixvolor.app.topic_module.bean.CommentsListBean;
import com.ixvolor.app.topic_module.bean.ContentTopicCommentsBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class TopicCommentActivity extends BaseActivity {
    private ImageView ivBack;
    private ImageView ivSearch;
    private ImageView ivShoppingCart;
    private TextView tvTitle;
    private TextView tvShoppingCartCount;
    private RecyclerView rvComment;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * True while the keyboard is treated as hidden; the layout listener flips it so the overlay
     * and counter change only once per show or hide.
     */
    boolean isAction = true;
    private EditText etComment;
    private TextView tvRelease;
    private RelativeLayout rlContentTopic;
    private View viewBG;
    private LinearLayout llCommentNumTips;
    private TextView tvCommentNum;
    private InputMethodManager imm;
    /**
     * When true, a successful load replaces the adapter list and recomputes the totals; when
     * false, it appends.
     */
    private boolean firstGetData = true;//是否第一次请求数据，如果是的话就不加载更多，重置请求
    private Map<String, Object> map;
    private TopicCommentAdapter commentAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int totalCount = 0;//总数
    private int totalPage = 0;//总页数
    private int currentPage = 1;//当前第几页
    private int pageSize = 10;//每页显示多少数据
    private RelativeLayout rlComment;
    private String id;//传过来的话题id
    /**
     * Set after a successful post and never cleared, so every later successful load also rebuilds
     * the result Intent.
     */
    private boolean release = false;
    /**
     * Sent together with currentPage; reset to 0 by pull-to-refresh and after posting.
     */
    private int lastId = 0;//上一页最后一条评论的id
    /**
     * Stops overlapping next-page requests; cleared on success, and on error, where it also
     * triggers the page rollback.
     */
    private boolean isLoadingMore = false;//是否正在加载下一页
    /**
     * Created only by init(); read only on the release path of getComment.
     */
    private CommentsListBean resultCommentsListBean;//保存请求回来的评论数据
    private List<ContentTopicCommentsBean> resultList;//保存请求回来的评论数据
    private boolean allowComment;//是否允许评论

    @Override
    public void initView() {
        setContentView(R.layout.activity_comment_layout);
        ivBack = findViewById(R.id.iv_back);
        ivSearch = findViewById(R.id.iv_search);
        ivShoppingCart = findViewById(R.id.iv_shoppingcart);
        tvTitle = findViewById(R.id.tv_titles);
        tvShoppingCartCount = findViewById(R.id.tv_shoppingcart_count);
        rvComment = findViewById(R.id.rv_comment);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        etComment = findViewById(R.id.et_comment);
        tvRelease = findViewById(R.id.tv_release);
        rlContentTopic = findViewById(R.id.rl_father_comment);
        viewBG = findViewById(R.id.view_background);
        llCommentNumTips = findViewById(R.id.ll_comment_num_tips);
        tvCommentNum = findViewById(R.id.tv_num_tip);
        rlComment = findViewById(R.id.rl_comment);
    }

    @Override
    public void initData() {
        // With no extra supplied, commenting defaults to allowed; when not allowed, the whole
        // input bar is hidden.
        id = getIntent().getStringExtra("id");
        allowComment = getIntent().getBooleanExtra("allowComment", true);
        if (allowComment) {
            rlComment.setVisibility(View.VISIBLE);
        } else {
            rlComment.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
        // Shows the spinner for the first load; hindRefresh clears it when a request succeeds or
        // fails.
        swipeRefreshLayout.setRefreshing(true);
        ivBack.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.GONE);
        // Made visible here, but onResume decides the final visibility and text from the stored
        // cart count.
        tvShoppingCartCount.setVisibility(View.VISIBLE);
        tvTitle.setText("评论");
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        commentAdapter = new TopicCommentAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);
        rvComment.setLayoutManager(linearLayoutManager);
        rvComment.setAdapter(commentAdapter);
        // First request: page 1, lastId 0, firstGetData true, so the result replaces the empty
        // list.
        getComment();
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        viewBG.setOnClickListener(this);
        tvRelease.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets all three paging fields so the reload replaces the list instead of
                // appending to it.
                firstGetData = true;
                currentPage = 1;
                lastId = 0;
                getComment();
            }
        });

        commentAdapter.setOnItemClickListener(new TopicCommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The counter shows the raw character count. The button turns grey when the field is
            // empty and yellow otherwise. The count turns red above 140, the same limit onClick
            // enforces; for example, 141 characters gives a red count and a rejected post.
            @Override
            public void afterTextChanged(Editable editable) {
                tvCommentNum.setText(etComment.getText().length() + "");
                if (etComment.getText().length() == 0) {
                    tvRelease.setBackgroundColor(getResources().getColor(R.color.new_divider));
                    tvRelease.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvRelease.setBackgroundColor(getResources().getColor(R.color.yellow));
                    tvRelease.setTextColor(Color.BLACK);
                }
                if (etComment.getText().length() <= 140) {
                    tvCommentNum.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvCommentNum.setTextColor(getResources().getColor(R.color.cmbkb_red));
                }
            }
        });

        rlContentTopic.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Treats the keyboard as open when the root view is more than 300 pixels taller
                // than this layout. For example, root 1920 and view 1100 give a difference of 820,
                // so the dimmed overlay and the counter are shown. When the difference drops back
                // to 300 or less, both are hidden.
                int rootViewHeight = rlContentTopic.getRootView().getHeight();
                int viewHeight = rlContentTopic.getHeight();
                int heightDiff = rootViewHeight - viewHeight;
                if (heightDiff > 300) {
                    if (isAction) {
                        isAction = false;
                        viewBG.setVisibility(View.VISIBLE);
                        viewBG.setAlpha(0.5f);
                        viewBG.setBackgroundColor(Color.BLACK);
                        llCommentNumTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isAction) {
                        viewBG.setVisibility(View.GONE);
                        isAction = true;
                        llCommentNumTips.setVisibility(View.GONE);
                    }
                }
            }
        });
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more once scrolling settles with the last visible item within 5 of the
                // end. For example, with 10 items, position 5 or later triggers loading of page 2,
                // if totalPage is above 1.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                if (lastVisibleItem >= totalItemCount - 5 && newState == RecyclerView.SCROLL_STATE_IDLE) {//结尾留5个，滚动停止时就加载数据
                    if (!isLoadingMore && currentPage < totalPage) {
                        isLoadingMore = true;
                        // The page is advanced before the request; onError steps it back if the
                        // request fails.
                        ++currentPage;
                        getComment();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_release:
                // Checks in order: empty text, fewer than 3 characters, more than 140 characters;
                // only text passing all three is posted.
                if (TextUtils.isEmpty(etComment.getText().toString())) {
                    showTips("评论内容不能为空");
                } else {
                    if (etComment.getText().toString().length() < 3) {
                        showTips("请您输入更多内容");
                        return;
                    }
                    if (etComment.getText().length() > 140) {
                        showTips("评论内容不能超过140个字");
                        return;
                    }
                    goRelease();
                }
                break;
            case R.id.view_background:
                // Hiding the keyboard makes the layout listener see a small height difference,
                // which then removes this overlay.
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.iv_shoppingcart:
                // 判断是否登录
                Intent intent;
                // An empty session token sends the user to login with a request code; otherwise
                // the cart opens directly.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent = new Intent(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The stored count is a string. "150" shows "99+", "7" shows "7", and "0" or an empty
        // value hides the badge.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else if (!(TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0"))) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText(productQtyInCart);
        } else {
            tvShoppingCartCount.setVisibility(View.GONE);
        }
    }

    private void getComment() {
        // A fresh map is built on every call, so each request carries the current page, page size
        // and lastId.
        map = new HashMap<>();
        map.put("topicId", id);
        map.put("currentPage", currentPage);
        map.put("pageSize", pageSize);
        map.put("lastId", lastId);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getComments(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        // The response is parsed as a comment list and handed to onSuccess; failures go to the
        // shared error callback.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_COMMENTS_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Runs before the null check, so the spinner and the loading flag are reset even
                // when the response has no comment list.
                hindRefresh();
                isLoadingMore = false;
                CommentsListBean commentsListBean = (CommentsListBean) object;
                if (commentsListBean.getComments() != null) {
                    if (commentsListBean.getComments().size() > 0) {
                        // Remembers the id of the last comment on this page for the next request;
                        // an empty page leaves the previous value.
                        lastId = commentsListBean.getComments().get(commentsListBean.getComments().size() - 1).getId();//记住最后一个数据的id
                    }
                    if (firstGetData) {
                        commentAdapter.setCommentList(commentsListBean.getComments());
                        commentAdapter.setCommentsListBean(commentsListBean, false);
                        totalCount = commentsListBean.getTotal();
                        firstGetData = false;
                        // Uses a fixed 10, not pageSize. For example, a total of 23 gives
                        // ceil(2.3) = 3 pages, so scroll loading stops after page 3.
                        totalPage = (int) Math.ceil(totalCount / 10d);//总页数
                    } else {
                        // Appends the page to the list returned by getCommentList, which keeps the
                        // earlier pages on screen.
                        commentAdapter.getCommentList().addAll(commentsListBean.getComments());
                    }
                    // Requires init() to have created resultList and resultCommentsListBean;
                    // goRelease calls it before reloading.
                    if (release) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        resultList.clear();
                        // With more than three comments, only indices 0 to 2 are copied and the
                        // full total is attached. With three or fewer, this page's own bean is
                        // returned as is.
                        if (commentAdapter.getCommentList().size() > 3) {
                            for (int i = 0; i < commentAdapter.getCommentList().size(); i++) {
                                if (i <= 2) {
                                    resultList.add(commentAdapter.getCommentList().get(i));
                                }
                            }
                            resultCommentsListBean.setComments(resultList);
                            resultCommentsListBean.setTotal(totalCount);
                            bundle.putSerializable("commentsBean", resultCommentsListBean);
                        } else {
                            bundle.putSerializable("commentsBean", commentsListBean);
                        }
                        intent.putExtras(bundle);
                        // The caller receives the refreshed preview whenever this screen finishes
                        // after a post.
                        setResult(RESULT_OK, intent);
                    }
                    // Runs after both the replace and the append paths, so the list redraws with
                    // the merged data.
                    commentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 停止刷新
     */
    private void hindRefresh() {
        // Checked first so a request that finishes when no spinner is showing changes nothing.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        hindRefresh();
        // Only a failed next-page load rolls back the page, so the next scroll to the end retries
        // the same page. A failed refresh only stops the spinner.
        if (isLoadingMore) {
            isLoadingMore = false;
            --currentPage;
        }
    }

    private void goRelease() {
        Map<String, Object> map = new HashMap<>();
        map.put("topicId", id);
        map.put("content", etComment.getText().toString());
        String paramJson = new Gson().toJson(map);
        // Logs the request body, including the comment text.
        LogUtil.i("Comment", "paramJson = " + paramJson);
        Call<ResponseBody> call = retrofitInterface.pullComments(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        // No response parser is applied; success alone triggers the reset and reload.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_NONE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                showTips("评论成功");
                // Clearing the text fires afterTextChanged, which turns the button grey and resets
                // the counter.
                etComment.setText("");
                etComment.clearFocus();
                imm.hideSoftInputFromWindow(tvRelease.getWindowToken(), 0);
                // Sets release and resets the paging fields so the next load replaces the list
                // from page 1 and rebuilds the caller's result.
                release = true;
                firstGetData = true;
                currentPage = 1;
                lastId = 0;
                // Creates new result holders before the reload, which the release path of
                // getComment reads and fills.
                init();
                getComment();
            }
        });
    }

    private void init() {
        // Fresh instances on each post, so an earlier result bean is never refilled in place.
        resultCommentsListBean = new CommentsListBean();
        resultList = new ArrayList<>();
    }
}
