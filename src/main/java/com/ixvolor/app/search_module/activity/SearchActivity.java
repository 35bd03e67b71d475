/*
 * Runs a product search screen: the user picks a hot or history tag or types a keyword, and the
 * results are paged from the server into a two-column grid. Three indicator tabs sort the results,
 * and a right-side drawer narrows them by color, style, scene and price. resetSearch starts each
 * new keyword by clearing the paging and filters, saving the history and then calling
 * showSearchResult, which builds the result views and calls getSearchResult. getSearchResult
 * serializes the shared fields (word, page, sort, order, filter ids, price bounds) into one JSON
 * request, and its callback shows the brand header, the empty view or more products. Closing the
 * drawer, pulling to refresh or choosing a tab restarts at page 1; scrolling near the end asks for
 * the next page.
 */
package com.ixvolor.app.search_module.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.utils.ColorGradient;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.BrandsDesignerDetailsActivity;
import com.ixvolor.app.adapter.FliterExpandableAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.FliterModuleBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.adapter.SearchResultAdapter;
import com.ixvolor.app.search_module.bean.FliterBean;
import com.ixvolor.app.search_module.bean.HotWordsBean;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class SearchActivity extends BaseActivity implements DrawerLayout.DrawerListener {
    private static final String ID = "id";
    private static final String TYPE = "TYPE";
    private static final String TYPE_BRAND = "BRAND";
    /**
     * Cap on shown history tags; fillHistoryWords keeps only the first 30 loaded entries, which
     * are the most recent because saveList inserts at the front.
     */
    private static final int LIMITHISTORYWORDS=30;
    //侧滑筛选
    private DrawerLayout drawerLayout;
    private ArrayList<String> groupList;
    private TextView tvClean,tvSure;


    /**
     * Filter options from the server; stays null until the getFliterData callback runs.
     */
    private FliterBean fliterBean;
    /**
     * Created on the first filter-data response, so it is null before that; resetSearch,
     * onDrawerClosed and resetFliter check for null before using it.
     */
    private FliterExpandableAdapter fliterExpandableAdapter;

    private ExpandableListView expandableListView;
    private ImageView ivClear, ivEmpty, ivFliter, ivFliterNothing;
    private TagFlowLayout tflHotSearch, tflHistorySearch;
    private TextView tvSearchCancel;
    private EditText etSearch;
    private ScrollView scrollView;
    private RelativeLayout rlResult, llSearchNothing,rvTop;
    private ArrayList<String> tabList;
    private View divider;
    private SwipeRefreshLayout swipeRefreshLayout;



    private RecyclerView rvResultList;

    private GridLayoutManagerWrapper gridLayoutManagerWrapper;

    /**
     * historyList is ordered newest first and backs the history tag adapter; hotList is replaced
     * wholesale by the server keywords.
     */
    private ArrayList<String> historyList, hotList;
    private SearchResultAdapter searchResultAdapter;
    private String word;
    /**
     * One map reused for every request; getSearchResult puts every key on each call, so no value
     * from an earlier query survives unchanged.
     */
    private HashMap<String, Object> map;

    /**
     * tabSelect is the price direction the next price-tab selection will apply (false gives asc,
     * true gives desc), and isTabSelect keeps the value it had before the last toggle. Leaving the
     * price tab restores tabSelect from isTabSelect, so coming back repeats the direction last
     * shown: asc, then leave, then return gives asc again.
     */
    private boolean tabSelect;
    private boolean isTabSelect=false;
    /**
     * Page size sent to the server; a page with fewer items marks the end, and load-more only
     * starts once at least this many items are shown.
     */
    private int pageSize = 30;
    private int currentPage = 1;
    /**
     * Sort key and order sent as "sort" and "order"; the tab listener sets them, and only the
     * price tab ever sets "desc".
     */
    private String sort = "onShelfTime";
    private String asc = "asc";
    /**
     * Set true after a non-empty page and false after an empty later page; the scroll listener
     * requests more only while it is true.
     */
    private boolean isLoadmore=false;

    /**
     * Filter values for the request, where null means no filter on that field; getFliterCondition
     * fills them and resetSearch clears them.
     */
    private ArrayList<Integer> colorIds = null;
    private ArrayList<Integer> styleIds = null;
    private ArrayList<Integer> sceneIds = null;
    private String minPrice = null;
    private String maxPrice = null;

    /**
     * Last search response; the brand header click reads its first brand.
     */
    private ProductBean productBean;

    private FixedIndicatorView fixedIndicatorView;

    /**
     * Whether the brand header showed on the last page-1 response. It starts true, so the first
     * header shown does not move the content; the content only slides down 100dp when the header
     * goes from hidden to shown.
     */
    private boolean isBrand=true;

    private ImageView ivBrand;
    private TextView tvBrandName;
    private LinearLayout llContent;
    @Override
    public void initView() {
        // Drawer contents are not bound here; initDrawerView binds them once the filter data has
        // arrived.
        setContentView(R.layout.activity_search_layout);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivEmpty = (ImageView) findViewById(R.id.iv_empty);
        tflHotSearch = (TagFlowLayout) findViewById(R.id.tfl_hot_search);
        tflHistorySearch = (TagFlowLayout) findViewById(R.id.tfl_history_search);
        etSearch = (EditText) findViewById(R.id.et_search);
        tvSearchCancel = (TextView) findViewById(R.id.tv_search_cancel);
        scrollView = (ScrollView) findViewById(R.id.sv_search);
        rlResult = (RelativeLayout) findViewById(R.id.rl_result);

        divider = findViewById(R.id.divider);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        llSearchNothing = (RelativeLayout) findViewById(R.id.ll_search_nothing);


        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);//侧滑
        ivFliter = (ImageView) findViewById(R.id.iv_fliter);
        ivFliterNothing = (ImageView) findViewById(R.id.iv_fliter_nothing);

  /*顶部*/
        rvTop= (RelativeLayout) findViewById(R.id.rl_brand);
        ivBrand= (ImageView) findViewById(R.id.iv_brand);
        tvBrandName = (TextView) findViewById(R.id.tv_brand_name);

        llContent= (LinearLayout) findViewById(R.id.ll_content);
        MobclickAgent.onEvent(this,"Search");
    }

    @Override
    public void initData() {
        // The spinner starts at once and stops in the getSearchResult success callback.
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        swipeRefreshLayout.setRefreshing(true);
        // The lock stops an edge swipe from opening the drawer; the filter icons open it through
        // openDrawer instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // One adapter serves every search; new searches clear its list and footer instead of
        // replacing it.
        searchResultAdapter=new SearchResultAdapter(this);
        map = new HashMap<>();
        historyList = new ArrayList<>();
        hotList = new ArrayList<>();
        // Hot words and filter data load asynchronously, while history is read from preferences
        // right away.
        getHotWords();
        fillHistoryWords();
        getFliterData();
    }

    @Override
    public void initEvent() {
        ivClear.setOnClickListener(this);
        ivEmpty.setOnClickListener(this);
        tvSearchCancel.setOnClickListener(this);
        ivFliter.setOnClickListener(this);
        ivFliterNothing.setOnClickListener(this);

        tflHotSearch.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // resetSearch clears these fields again along with sceneIds.
                colorIds = null;
                styleIds = null;
                minPrice = null;
                maxPrice = null;
                MobclickAgent.onEvent(mContext,"Search_Popular_Tags");
                resetSearch(hotList.get(position));

                return false;
            }
        });

        tflHistorySearch.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                colorIds = null;
                styleIds = null;
                minPrice = null;
                maxPrice = null;
                MobclickAgent.onEvent(mContext,"Search_History_Tags");
                resetSearch(historyList.get(position));
                return false;
            }
        });

        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only key-up counts, so one Enter press searches once. Empty text shows a tip,
                // but text of only spaces passes TextUtils.isEmpty and is searched.
                if (keyCode == KeyEvent.KEYCODE_ENTER&& event.getAction() == KeyEvent.ACTION_UP) {
                    if (TextUtils.isEmpty(etSearch.getText().toString())){
                        showTips("请输入搜索词");
                    }else {
                        resetSearch(etSearch.getText().toString());
                    }
                }

                // Any delete key-up, even one that leaves text in the field, switches back to the
                // tag view and reloads the history from preferences.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_UP){
                    scrollView.setVisibility(View.VISIBLE);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    fillHistoryWords();
                    divider.setVisibility(View.VISIBLE);
                    rlResult.setVisibility(View.GONE);
                    llSearchNothing.setVisibility(View.GONE);
                }
                // Returning false leaves the key unconsumed, so the EditText still applies its own
                // handling of Enter and delete.
                return false;
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 1 with the current keyword, sort and filters; the brand header
                // stays hidden until the page-1 response decides it again.
                init();
                rvTop.setVisibility(View.GONE);
                getSearchResult();
            }
        });


        searchResultAdapter.setOnItemClickListener(new SearchResultAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                LogUtil.i("TAGTAGTAG","点击");
                Intent intent=new Intent();
                intent.setClass(mContext, ProductDetailsActivity.class);
                intent.putExtra("productId",id);
                // Opens the product details for the tapped product id with request code 7000.
                startActivityForResult(intent,7000);
            }
        });

        // The activity receives the drawer callbacks itself; onDrawerClosed is what applies the
        // filters.
        drawerLayout.setDrawerListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Confirm only closes the drawer; the filter request is sent from onDrawerClosed.
            case R.id.tv_sure:
                rvTop.setVisibility(View.GONE);
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.iv_clear:
                // Clears the keyword and returns to the tag view with the history freshly loaded.
                etSearch.setText("");
                scrollView.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                fillHistoryWords();
                divider.setVisibility(View.VISIBLE);
                rlResult.setVisibility(View.GONE);
                llSearchNothing.setVisibility(View.GONE);
                break;
            case R.id.iv_empty:
                // The history tag adapter was built on this same list object in fillHistoryWords,
                // so clearing it empties the tags. The stored copy is removed too.
                historyList.clear();
                tflHistorySearch.getAdapter().notifyDataChanged();
                SharePreferenceTools.clearByKey(mContext, "historySearch");
                break;
            case R.id.iv_fliter:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.iv_fliter_nothing:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.tv_clean:
                // Only unchecks the drawer options; no request is sent until the drawer closes.
                resetFliter();
                break;
        }
    }

    private void getHotWords() {
        Call<ResponseBody> call = retrofitInterface.getHotWords(Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_HOT_WORDS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                HotWordsBean hotWordsBean = (HotWordsBean) object;
                // hotList is replaced before the adapter is rebuilt, so tag positions in the click
                // listener index the same list.
                hotList = hotWordsBean.getKeywords();
                fillHotWords();
            }
        });
    }

    private void fillHotWords() {
        tflHotSearch.setAdapter(new TagAdapter<String>(hotList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tvWord = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_searche_word_layout, parent, false);
                tvWord.setText(hotList.get(position));
                return tvWord;
            }
        });


    }

    private void fillHistoryWords() {
        // Reloads the saved history in place of the in-memory list and builds a new tag adapter on
        // it.
        historyList = SharePreferenceTools.loadArray(mContext, "historySearch", historyList);
        LogUtil.i("ZZZ","大小1 = "+historyList.size());
        // For example, 35 saved words keep the first 30. The stored list shrinks to 30 only when
        // saveList next writes it.
        if (historyList.size()>LIMITHISTORYWORDS){
            ArrayList<String> list=new ArrayList<>();

            for (int i=0;i<LIMITHISTORYWORDS;i++){
                list.add(historyList.get(i));
            }
            historyList.clear();
            historyList.addAll(list);
        }

        LogUtil.i("ZZZ","大小2 = "+historyList.size());
        tflHistorySearch.setAdapter(new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tvWord = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_searche_word_layout, parent, false);
                tvWord.setText(historyList.get(position));
                return tvWord;
            }
        });

    }

    private void saveList(String word) {
      // Moves the word to the front without making a duplicate: [a,b,c] plus b gives [b,a,c], and
      // d gives [d,b,a,c]. No cap is applied here, and the whole list is written back each time.
      int index=  historyList.indexOf(word);
        if (index==-1){
            historyList.add(0,word);
        }else{
            historyList.remove(index);
            historyList.add(0,word);
        }
        SharePreferenceTools.saveArray(mContext,"historySearch",historyList);
    }

    private void showSearchResult() {
        scrollView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // The analytics event is logged only when the result view is entering from hidden, not on
        // each search made while it already shows.
        if (rlResult.getVisibility()!=View.VISIBLE){
            MobclickAgent.onEvent(this,"Search_Results");
        }
        rlResult.setVisibility(View.VISIBLE);
        llSearchNothing.setVisibility(View.GONE);
        // The text is set before the watcher below is added, so showing the word does not trigger
        // that watcher and hide the results.
        etSearch.setText(word);
        InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // rvResultList is only assigned here, so null marks the first call. The decoration and
        // scroll listener are added only then so repeat searches do not stack them, while the
        // layout manager, tabs and watcher are rebuilt on every call.
        boolean firstShow = rvResultList == null;
        rvResultList = (RecyclerView) findViewById(R.id.rv_search_result);
        fixedIndicatorView = (FixedIndicatorView) findViewById(R.id.fixed_indicator);
        tabList = new ArrayList<>();
        tabList.add("上新");
        tabList.add("销量");
        tabList.add("价格");

        // Builds the three sort tabs and selects the first one.
        setIndicator(fixedIndicatorView, 3);

        gridLayoutManagerWrapper = new GridLayoutManagerWrapper(mContext,2);
        rvResultList.setLayoutManager(gridLayoutManagerWrapper);
        if (firstShow) rvResultList.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_0point5dp));
        rvResultList.setAdapter(searchResultAdapter);
        rvTop.setVisibility(View.GONE);
        // Requests page 1 for the new word.
        getSearchResult();

        // Opens the brand page for the first brand of the latest response; the header is only made
        // visible when that list is non-empty.
        rvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SearchActivity.this, BrandsDesignerDetailsActivity.class);
                intent.putExtra(TYPE, TYPE_BRAND);
                intent.putExtra(ID, productBean.getBrands().get(0).getId());
                startActivity(intent);
            }
        });

        // On the first edit after results show, this returns to the tag view and removes itself,
        // so it fires once per showSearchResult call.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                scrollView.setVisibility(View.VISIBLE);
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                divider.setVisibility(View.VISIBLE);
                rlResult.setVisibility(View.GONE);
                llSearchNothing.setVisibility(View.GONE);
                etSearch.removeTextChangedListener(this);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        if (firstShow) rvResultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling stops with the last visible item within 6 of
                // the end. For example, with 30 items and the last visible index 24, 24 >= 30 - 6
                // holds and page 2 is requested. Fewer than pageSize items never trigger it.
                int lastVisibleItem = gridLayoutManagerWrapper.findLastVisibleItemPosition();
                int totalItemCount = gridLayoutManagerWrapper.getItemCount();
                if (totalItemCount >= pageSize) {
                    if (lastVisibleItem >= totalItemCount - 6) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (isLoadmore) {
                                currentPage++;
                                getSearchResult();
                            }
                        }
                    }
                }
            }
        });


    }

    private void setIndicator(final Indicator indicator, final int count) {
        indicator.setAdapter(new TabAdapter(count));

        // The selected tab is underlined by a black bar 3dp high and 50dp wide.
        ColorBar colorBar = new ColorBar(getApplicationContext(), Color.BLACK, Utils.dip2px(mContext,3f));
        colorBar.setWidth(Utils.dip2px(mContext,50));

        indicator.setScrollBar(colorBar);


        final int selectColor = getResources().getColor(R.color.black);
        final int unSelectColor = getResources().getColor(R.color.base_text_color);
        // Tab text fades between the unselected and selected colors in 100 steps; selectPercent
        // 0.5 maps to step 50, the midpoint color.
        final ColorGradient gradient = new ColorGradient(unSelectColor, selectColor, 100);
        indicator.setOnTransitionListener(new OnTransitionTextListener() {
            @Override
            public void onTransition(View view, int position, float selectPercent) {
                RelativeLayout radioButton = (RelativeLayout) view;
                TextView tvPrice=(TextView)radioButton.findViewById(R.id.tv_price);
                tvPrice.setTextColor(gradient.getColor((int) (selectPercent * 100)));
            }
        });

        // Each tab setup starts the price direction from asc; isTabSelect is not reset here.
        tabSelect=false;

        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                RelativeLayout radioButton = (RelativeLayout) selectItemView;
                // The price tab toggles between asc with the up arrow and desc with the down arrow
                // on successive selections.
                if (select==2){
                    if (!tabSelect){
                        ImageView ivPrice=(ImageView)radioButton.findViewById(R.id.iv_price_sort);
                        ivPrice.setImageResource(R.drawable.price_up);
                        asc="asc";
                        isTabSelect=tabSelect;
                        tabSelect=true;
                    }else{
                        ImageView ivPrice=(ImageView)radioButton.findViewById(R.id.iv_price_sort);
                        ivPrice.setImageResource(R.drawable.price_down);
                        asc="desc";
                        isTabSelect=tabSelect;
                        tabSelect=false;
                    }
                }else{
                    // Any other tab restores the saved direction flag, puts the price arrow back
                    // to neutral and sorts ascending.
                    tabSelect=isTabSelect;
                    ImageView ivPrice=(ImageView)indicator.getItemView(2).findViewById(R.id.iv_price_sort);
                    ivPrice.setImageResource(R.drawable.price_default);
                    asc="asc";
                }
                switch (select) {
                    case 0:
                        sort = "onShelfTime";
                        break;
                    case 1:
                        sort = "sales";
                        break;
                    case 2:
                        sort = "price";
                        break;
                }
                // Every selection restarts paging: page 1, spinner on, footer and list cleared,
                // brand header hidden, then a new request.
                currentPage = 1;
                swipeRefreshLayout.setRefreshing(true);
                searchResultAdapter.setFooterView(null);
                searchResultAdapter.getProductsList().clear();
                searchResultAdapter.notifyDataSetChanged();
                rvTop.setVisibility(View.GONE);
                getSearchResult();
            }
        });

        // Starts on the first tab, sorting by shelf time.
        indicator.setCurrentItem(0, true);
    }

    private class TabAdapter extends Indicator.IndicatorAdapter {
        /**
         * Number of tabs; labels come from tabList by position, so it must not exceed tabList's
         * size.
         */
        private final int count;

        public TabAdapter(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given; the price tab, position 2, also shows the sort
            // arrow in its neutral state.
            RelativeLayout tabView = (RelativeLayout) (convertView == null ? getLayoutInflater().inflate(R.layout.tab_top, parent, false) : convertView);
            TextView tvPrice=(TextView)tabView.findViewById(R.id.tv_price);
            tvPrice.setWidth(Utils.dip2px(getApplicationContext(),40));
            tvPrice.setText(tabList.get(position));
            if (position==2){
                ImageView ivPrice=(ImageView)tabView.findViewById(R.id.iv_price_sort);
                ivPrice.setVisibility(View.VISIBLE);
                ivPrice.setImageResource(R.drawable.price_default);
            }
           return tabView;
        }
    }

    private void getSearchResult() {
        // Moves the cursor to the end of the keyword.
        etSearch.setSelection(etSearch.getText().toString().length());
        // The whole query state is sent on every call: paging, sort, keyword and the five filter
        // fields.
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        map.put("sort", sort);
        map.put("order",asc);
        map.put("keyword", word);
        map.put("colorIds", colorIds);
        map.put("styleIds", styleIds);
        map.put("sceneIds", sceneIds);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);

        String paramJson = new Gson().toJson(map);
        LogUtil.e("paramJson",paramJson);

        Call<ResponseBody> call = retrofitInterface.getSearchResult(paramJson, sessionToken,Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_SEARCH_RESULT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // Any response ends the pull-to-refresh spinner, including one for a later page.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                productBean = (ProductBean) object;
                // The brand header is only decided on page 1, so later pages leave it as it is.
                if (currentPage == 1) {
                    //品牌Top
                    if (productBean.getBrands() != null && productBean.getBrands().size() > 0) {
                        Glide.with(SearchActivity.this).load(productBean.getBrands().get(0).getBrandLogoImg()).into(ivBrand);
                        tvBrandName.setText("品牌: " + productBean.getBrands().get(0).getBrandCname());
                        rvTop.setVisibility(View.VISIBLE);

                        // The content slides 100dp down only when the header turns from hidden to
                        // shown, and slides back to 0 whenever it is hidden.
                        if (!isBrand){
                            llContent.animate().translationY(Utils.dip2px(mContext,100)).setDuration(200).start();
                        }

                        isBrand=true;
                    }else{
                        isBrand=false;
                        llContent.animate().translationY(0).setDuration(200).start();
                        rvTop.setVisibility(View.GONE);
                    }
                }

                // Page 1 with a null or empty product list shows the empty view. A non-empty page
                // is appended, and a page shorter than pageSize (say 12 of 30) also adds the end
                // footer. A later page that is null or empty adds the footer and stops load-more.
                if (currentPage==1&&productBean.getProducts() == null) {
                    showNullData();
                } else {
                    showNormalData();
                    if (currentPage==1&&productBean.getProducts().size() == 0) {
                        showNullData();
                    } else {
                        showNormalData();
                        if (productBean.getProducts() != null && productBean.getProducts().size() > 0) {
                            isLoadmore = true;
                            searchResultAdapter.getProductsList().addAll(productBean.getProducts());

                            if (productBean.getProducts().size()<pageSize){
                                searchResultAdapter.setFooterView(LayoutInflater.from(mContext).inflate(R.layout.footer_view_layout, null));
                            }else{
                                searchResultAdapter.notifyDataSetChanged();
                            }

                        } else {
                            searchResultAdapter.setFooterView(LayoutInflater.from(mContext).inflate(R.layout.footer_view_layout, null));
                            isLoadmore = false;
                        }
                        searchResultAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }


    /**
     * Resets the paging and every filter field before showing results, so a new keyword never
     * carries over old filters or products.
     */
    private void resetSearch(String word) {
        this.word = word;
        currentPage = 1;
        colorIds = null;
        styleIds = null;
        sceneIds = null;
        minPrice = null;
        maxPrice = null;
        // Records the word at the front of the history before the results are requested.
        saveList(word);
        searchResultAdapter.getProductsList().clear();
        if (searchResultAdapter != null) {
            searchResultAdapter.setFooterView(null);
        }
        // Unchecks the drawer options so they match the cleared filter fields.
        resetFliter();
        showSearchResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so favorite events reach only a live
        // activity.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Updates only the first product with a matching id and redraws just that row.
        for (int i = 0; i < searchResultAdapter.getProductsList().size(); i++) {
            if (searchResultAdapter.getProductsList().get(i).getProductId() == favoriteEvent.id) {
                searchResultAdapter.getProductsList().get(i).setFavorite(favoriteEvent.favorite);
                searchResultAdapter.notifyItemChanged(i);
                break;
            }
        }
    }


    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Any close, by confirm or by gesture, restarts at page 1 and queries again, even if no
        // filter changed. The filters are read only once the adapter exists.
        init();
        if (fliterExpandableAdapter != null) {
            getFliterCondition();
        }
        getSearchResult();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }


    /**
     * Empty-result state: hides the tag view and the result list, and locks the drawer against
     * swipes.
     */
    private void showNullData() {
        llSearchNothing.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        divider.setVisibility(View.VISIBLE);
        rlResult.setVisibility(View.GONE);
    }

    /**
     * Result state: hides the tag view and the empty view and shows the list.
     */
    private void showNormalData() {
        llSearchNothing.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        rlResult.setVisibility(View.VISIBLE);

    }


    /**
     * Bound only after the filter data arrives, so the drawer's clean and confirm buttons do
     * nothing before then.
     */
    private void initDrawerView() {
        expandableListView = (ExpandableListView) findViewById(R.id.el_fliter);
        expandableListView.setFastScrollEnabled(false);

        tvClean = (TextView) findViewById(R.id.tv_clean);
        tvSure = (TextView) findViewById(R.id.tv_sure);
    }

    private void initDrawerEvent() {
        tvClean.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    private void initFliterData() {
        fliterExpandableAdapter.setGroupList(groupList);
        fliterExpandableAdapter.setColors(fliterBean.getColors());
        fliterExpandableAdapter.setStyles(fliterBean.getStyles());
        fliterExpandableAdapter.setScenes(fliterBean.getScenes());
        fliterExpandableAdapter.setPrices(fliterBean.getPrices());
        expandableListView.setAdapter(fliterExpandableAdapter);

        // Expands every group so all filter options show without tapping.
        for (int i = 0; i < fliterExpandableAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void getFliterData() {

        Call<ResponseBody> call = retrofitInterface.getFliterData(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_FLITER_DATA, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {

                // Each response rebuilds the group titles and rebinds the drawer, keeping the
                // existing adapter.
                fliterBean = (FliterBean) object;

                if (fliterBean.getColors() != null && fliterBean.getColors().size() > 0) {
                }

                if (fliterBean.getStyles() != null && fliterBean.getStyles().size() > 0) {
                }
                packedGroup();
                if (fliterExpandableAdapter == null) {
                    fliterExpandableAdapter = new FliterExpandableAdapter(mContext);
                }
                initDrawerView();
                initDrawerEvent();
                initFliterData();
            }
        });
    }

    private void packedGroup() {
        // Four fixed group titles, rebuilt on each filter-data response.
        groupList = new ArrayList<>();
        groupList.add("价格范围");
        groupList.add("场景");
        groupList.add("颜色");
        groupList.add("风格");
    }

    /**
     * Shared by refresh and drawer close: back to page 1 with the list and footer cleared.
     */
    private void init() {
        currentPage = 1;
        searchResultAdapter.getProductsList().clear();
        searchResultAdapter.setFooterView(null);
        searchResultAdapter.notifyDataSetChanged();
    }

    /* 重置筛选*/
    private void resetFliter() {
        if (fliterExpandableAdapter != null) {
            List<FliterModuleBean> colors = fliterExpandableAdapter.getColors();
            for (int i = 0; colors != null && i < colors.size(); i++) {
                fliterExpandableAdapter.getColors().get(i).setChecked(false);
            }

            List<FliterModuleBean> styles = fliterExpandableAdapter.getStyles();
            for (int i = 0; styles != null && i < styles.size(); i++) {
                fliterExpandableAdapter.getStyles().get(i).setChecked(false);
            }

            List<FliterModuleBean> scenes = fliterExpandableAdapter.getScenes();
            for (int i = 0; i < scenes.size(); i++) {
                fliterExpandableAdapter.getScenes().get(i).setChecked(false);
            }

            // The full price range is "0" to "2500+", which getFliterCondition turns into no price
            // filter.
            fliterExpandableAdapter.setMinPrice("0");
            fliterExpandableAdapter.setMaxPrice("2500+");

            fliterExpandableAdapter.notifyDataSetChanged();
        }
    }

    //值为null，就是不筛选
    private void getFliterCondition() {
        // Empty selections become null so that field is not filtered.
        if (fliterExpandableAdapter.getColorIds().size() == 0) {
            colorIds = null;
        } else {
            colorIds = fliterExpandableAdapter.getColorIds();
        }
        if (fliterExpandableAdapter.getStyleIds().size() == 0) {
            styleIds = null;
        } else {
            styleIds = fliterExpandableAdapter.getStyleIds();
        }
        if (fliterExpandableAdapter.getSceneIds().size() == 0) {
            sceneIds = null;
        } else {
            sceneIds = fliterExpandableAdapter.getSceneIds();
        }

        minPrice = fliterExpandableAdapter.getMinPrice();
        maxPrice = fliterExpandableAdapter.getMaxPrice();
        // An open top bound drops maxPrice. For example, "0" to "2500+" sends no price filter,
        // "100" to "2500+" sends only minPrice "100", and "0" to "500" sends both bounds.
        if (maxPrice.contains("+")) {
            maxPrice = null;
            if (minPrice.equals("0")) {
                minPrice = null;
            }
        }
    }

}
