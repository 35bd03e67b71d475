/*
 * Shows the products under one tag or scene in a two-column grid, with sort tabs, a category strip
 * and a right-side filter drawer. initData works out the id and kind from a VIEW intent's URI path
 * or from the extras "id" and "tag". It then starts three requests: the tag or scene details
 * (title and category strip), page one of products, and the filter options that build the drawer.
 * Category taps, tab changes, pull-to-refresh, closing the drawer and scrolling near the end all
 * change the shared query fields (id, categoryIds, sort, asc, currentPage and the filter lists)
 * and then call getTagOrSceneProducts again. Page one replaces the adapter's list and later pages
 * are appended to it.
 */
package com.ixvolor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.utils.ColorGradient;
import com.umeng.analytics.MobclickAgent;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.FliterExpandableAdapter;
import com.ixvolor.app.adapter.TagsOrSceneAdapter;
import com.ixvolor.app.adapter.TagsOrSceneDetailsAdapter;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.CategoriesBean;
import com.ixvolor.app.bean.FliterBean;
import com.ixvolor.app.bean.FliterModuleBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.TagsAndSceneBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

/**
 *  标签、场景商品详情
 */
public class TagsOrSceneDetailsActivity extends BaseActivity implements DrawerLayout.DrawerListener {

    //顶部
    private RelativeLayout rlMessage, rlBanner;
    private ImageView ivBack, ivSearch, ivShoppingCart;
    private TextView tvShoppingCartCount, tvTitle, tvMessage;

    private RecyclerView rvHorizontal, rvProductList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TagsOrSceneDetailsAdapter tagsOrSceneDetailsAdapter;
    private TagsOrSceneAdapter tagsOrSceneAdapter;
    private GridLayoutManagerWrapper gridLayoutManagerWrapper;
    private FixedIndicatorView fixedIndicatorView;
    private ImageView ivFliterNothing;
    private DrawerLayout drawerLayout;
    private RelativeLayout rlFliterContent;
    private ExpandableListView expandableListView;
    private FliterExpandableAdapter fliterExpandableAdapter;
    private TextView tvClean, tvSure;
    private ArrayList<String> groupList;
    private FliterBean fliterBean;

    private RelativeLayout rlNothing;
    private ArrayList<String> tabList;
    /**
     * Direction for the next price-tab selection: false gives ascending and true gives descending.
     * isTabSelect keeps the value it had before the latest price selection, so leaving the tab and
     * coming back can restore it.
     */
    private boolean tabSelect;
    private boolean isTabSelect = false;

    /**
     * Sort order sent as "order". It is "asc" or "desc" and is only set to "desc" by the price
     * tab.
     */
    private String asc = "asc";
    private String sort = "onShelfTime";
    private int currentPage = 1;
    /**
     * Filter values read from the drawer when it closes. Null means the condition is not applied,
     * and getFliterCondition turns empty selections into null.
     */
    private ArrayList<Integer> colorIds = null;
    private ArrayList<Integer> styleIds = null;
    private ArrayList<Integer> sceneIds = null;
    private String minPrice = null;
    private String maxPrice = null;
    private int pageSize = 10;
    /**
     * canLoadmore is true only when the last page came back full. isLoading starts as true, so
     * scroll paging stays blocked until the first product response arrives.
     */
    private boolean canLoadmore = false;
    private boolean isLoading = true;

    /**
     * Holds whichever request was built last. Both getTagOrScene and getTagOrSceneProducts assign
     * it just before they execute it.
     */
    private Call<ResponseBody> call;

    /**
     * id is the id currently sent to the server and can be switched to a category id. baseId keeps
     * the tag or scene id from the intent so it can be restored.
     */
    private int id;
    private int baseId;   //标签或者场景原始id
    private String tag; //判断是scene or tag
    public static final String SCENE = "scene";
    public static final String TAGS = "tag";

    private ArrayList<Integer> categoryIds;

    @Override
    public void initView() {
        setContentView(R.layout.activity_tags_and_scene_details_layout);

        //头部样式
        rlMessage = (RelativeLayout) findViewById(R.id.rl_message);
        rlMessage.setVisibility(View.VISIBLE);
        tvMessage = (TextView) findViewById(R.id.tv_message);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSearch.setVisibility(View.GONE);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setVisibility(View.VISIBLE);
        ivShoppingCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        tvShoppingCartCount = (TextView) findViewById(R.id.tv_shoppingcart_count);
        tvTitle = (TextView) findViewById(R.id.tv_titles);
        ivFliterNothing = (ImageView) findViewById(R.id.iv_fliter);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        rlBanner = (RelativeLayout) findViewById(R.id.rl_brand);
        rvHorizontal = (RecyclerView) findViewById(R.id.rv_horizontal);
        rvProductList = (RecyclerView) findViewById(R.id.rv_product_list);
        fixedIndicatorView = (FixedIndicatorView) findViewById(R.id.fixed_indicator);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        rlNothing = (RelativeLayout) findViewById(R.id.rl_nothing);

        tabList = new ArrayList<>();
        tabList.add("上新");
        tabList.add("销量");
        tabList.add("价格");

        // Builds the three sort tabs from tabList, so tabList must be filled first. Selecting tab
        // 0 at the end of setIndicator also triggers a product request through the selection
        // listener.
        setIndicator(fixedIndicatorView, 3);
    }

    @Override
    public void initData() {
        categoryIds = new ArrayList<>();
        swipeRefreshLayout.setProgressViewOffset(true, 0, 30);
        tagsOrSceneDetailsAdapter = new TagsOrSceneDetailsAdapter(this);
        rvHorizontal.setLayoutManager(new LinearLayoutManager(TagsOrSceneDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false));
        rvHorizontal.setAdapter(tagsOrSceneDetailsAdapter);
        tagsOrSceneAdapter = new TagsOrSceneAdapter(this);
        gridLayoutManagerWrapper = new GridLayoutManagerWrapper(this, 2);
        rvProductList.setLayoutManager(gridLayoutManagerWrapper);
        rvProductList.setAdapter(tagsOrSceneAdapter);
        rvProductList.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_0point5dp));

        // Locking the drawer closed stops the user from swiping it open. The filter icon still
        // opens it in code through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // For a deep link, the first path segment containing "scene" (checked first) or "tag" is
        // taken as the kind, and the segment after it is parsed as the id. For example, a path of
        // /scene/12 gives tag = "scene" and id = 12. A missing or non-numeric next segment throws,
        // the exception is caught, and tag stays null.
        if ("android.intent.action.VIEW".equals(getIntent().getAction())) {
            Uri intentURI = getIntent().getData();
            if (intentURI != null) {
                try {

                    LogUtil.e("uri", intentURI.toString());
                    List<String> segments = intentURI.getPathSegments();
                    for (int i = 0; i < segments.size(); i++) {
                        if (segments.get(i).contains(SCENE)) {
                            id = Integer.parseInt(segments.get(i + 1));
                            tag = SCENE;
                            LogUtil.e("id", "" + id);
                            break;

                        } else if (segments.get(i).contains(TAGS)) {
                            id = Integer.parseInt(segments.get(i + 1));
                            tag = TAGS;
                            LogUtil.e("id", "" + id);
                            break;
                        }
                    }
                    LogUtil.e("Action_URL", intentURI.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // On the URI path, baseId takes whatever id was parsed, or 0 if parsing failed.
            baseId = id;

        } else {
            //上一个界面传递过来的id
            baseId = getIntent().getIntExtra("id", 0);
            id = baseId;
            //标签或者场景
            tag = getIntent().getStringExtra("tag");
        }

        // With no kind known, neither request can be built, so the screen closes before any
        // network call.
        if (tag == null) {
            finish();
            return;
        }

        LogUtil.i("AAAA",getLocalClassName()+"\nid = "+id+"\n"+"tag = "+tag);

        //获取标签或者场景详情和商品
        getTagOrScene();
        getTagOrSceneProducts();
        getFliterData();

    }

    @Override
    public void initEvent() {

        ivBack.setOnClickListener(this);
        rlMessage.setOnClickListener(this);
        ivShoppingCart.setOnClickListener(this);
        ivFliterNothing.setOnClickListener(this);
        drawerLayout.setDrawerListener(this);

        tagsOrSceneDetailsAdapter.setOnItemClickListener(new TagsOrSceneDetailsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int categoriesId, int position) {

                // Position 0 is the synthetic entry that getTagOrScene inserts for the whole tag
                // or scene. For that entry, categoriesId is used as the query id and the single 0
                // in categoryIds means "no category filter". Any other position queries the
                // original baseId and narrows it to that one category.
                if (position == 0) {
                    id = categoriesId;
                    categoryIds.clear();
                    categoryIds.add(0);
                } else {
                    id = baseId;
                    categoryIds.clear();
                    categoryIds.add(categoriesId);

                }

                // A new category starts again from page one, so the success callback clears the
                // list instead of appending to it.
                currentPage = 1;
                getTagOrSceneProducts();

            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads the header as well as page one of products. The spinner is
                // stopped in the product callback or in onError.
                currentPage = 1;
                getTagOrScene();
                getTagOrSceneProducts();
            }
        });

        rvProductList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging only runs when the list holds at least one page and the last visible
                // position is within the final four items. For example, with 10 items a last
                // visible position of 6 meets 6 >= 10 - 4. The request then goes out only once
                // scrolling stops, when more data is expected and no request is in flight.
                int lastVisibleItemPosition = gridLayoutManagerWrapper.findLastVisibleItemPosition();// 获取最后一个可见view的位置
                int totalItemCount = gridLayoutManagerWrapper.getItemCount();
                if (totalItemCount >= pageSize && lastVisibleItemPosition >= totalItemCount - 4) { // 判断是否滚动到底部
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && canLoadmore && !isLoading) { //停止滚动
                        // isLoading is set before the request so that further idle events cannot
                        // ask for the same page twice. It is cleared in the success callback or in
                        // onError.
                        isLoading = true;
                        currentPage++;
                        getTagOrSceneProducts();
                    }
                }
            }
        });

        tagsOrSceneAdapter.setOnItemClickListener(new TagsOrSceneAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                Intent intent = new Intent();
                intent.setClass(mContext, ProductDetailsActivity.class);
                intent.putExtra("productId", id);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered on the favorite bus for its whole lifetime, so favorite
        // changes made on other screens reach onFavoriteEvent. It is unregistered in onDestroy.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Every product whose id matches the event gets the new favorite flag, and only the rows
        // that changed are redrawn.
        for (int index = 0; index < tagsOrSceneAdapter.getProductList().size(); index++) {
            if (tagsOrSceneAdapter.getProductList().get(index).getProductId() == favoriteEvent.id) {
                tagsOrSceneAdapter.getProductList().get(index).setFavorite(favoriteEvent.favorite);
                tagsOrSceneAdapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_shoppingcart:
                Intent intent = new Intent();
                // With no session token, the login screen is opened for a result instead of the
                // cart.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_message:
                Intent messageIntent = new Intent(this, MessageCenterActivity.class);
                startActivity(messageIntent);
                break;
            case R.id.iv_fliter:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            // tv_clean and tv_sure only get this listener after the filter data loads and
            // initDrawerEvent runs.
            case R.id.tv_clean:
                resetFliter();
                break;
            // Confirming only closes the drawer, and onDrawerClosed then applies the filter.
            case R.id.tv_sure:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    /**
     * Closing the drawer applies the filter. The list is cleared and reset to page 1 before any
     * loaded conditions are read and page 1 is requested.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        init();
        if (fliterExpandableAdapter != null) {
            getFliterCondition();
        }
        getTagOrSceneProducts();
    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        if (tag.equals(TAGS)) {
            MobclickAgent.onEvent(this, "Product_Tag_Detail_Page");
        } else {
            MobclickAgent.onEvent(this, "Space_Detail_Page");
        }

        // The stored cart count is a string. For example, "120" shows as "99+", "5" shows as "5",
        // and "0" or an empty value hides the badge.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        //购物车数量小红点
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else {
            if (!TextUtils.isEmpty(productQtyInCart) && !productQtyInCart.equals("0")) {
                tvShoppingCartCount.setVisibility(View.VISIBLE);
                tvShoppingCartCount.setText(productQtyInCart);
            } else {
                tvShoppingCartCount.setVisibility(View.INVISIBLE);
            }

        }

        //消息中心是否显示小红点
        showMessageTip();
    }

    /**
     * Shows the message badge when either the per-user or the system unread count is above zero.
     */
    private void showMessageTip() {
        //消息中心是否显示小红点
        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount", 0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(this, "systemMessageUnReadCount", 0);
        if ((userMessageUnReadCount > 0 || systemMessageUnReadCount > 0)) {
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取标签或者场景
     */
    private void getTagOrScene() {
        Map<String, Object> paramMap = new HashMap<>();
        // Asks for the "category" part of the details, which supplies the category strip.
        paramMap.put("parts", new String[]{"category"});
        paramMap.put("id", id);
        String paramJson = BaseApplication.getGsonInstance().toJson(paramMap);
        LogUtil.i("AAAA",paramJson);
        if (tag.equals(TAGS)) {
            call = retrofitInterface.getTagDetail(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else if (tag.equals(SCENE)) {
            call = retrofitInterface.getSceneDetail(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        }

        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TAGS_SCENE_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                TagsAndSceneBean tagsAndSceneBean = (TagsAndSceneBean) object;
                tvTitle.setText("" + tagsAndSceneBean.getName());
                // A non-empty category list shows the strip with the tag or scene background
                // loaded into it as a bitmap.
                if (tagsAndSceneBean.getCategories() != null && tagsAndSceneBean.getCategories().size() > 0) {
                    rvHorizontal.setVisibility(View.VISIBLE);

                    Glide.with(mContext).load(tagsAndSceneBean.getBackground()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            rvHorizontal.setBackground(new BitmapDrawable(resource));
                        }
                    });
                    // Adds an entry at the head of the list that stands for the whole tag or
                    // scene. It carries the tag or scene's own id and name and has its state set
                    // to true. The category click listener relies on this entry being at position
                    // 0.
                    CategoriesBean categoriesBean = new CategoriesBean();
                    categoriesBean.setId(tagsAndSceneBean.getId());
                    categoriesBean.setCategoryName(tagsAndSceneBean.getName());
                    categoriesBean.setState(true);
                    categoriesBean.setIcon(tagsAndSceneBean.getIcon());
                    tagsAndSceneBean.getCategories().add(0, categoriesBean);

                    tagsOrSceneDetailsAdapter.setCategories(tagsAndSceneBean.getCategories());

                    tagsOrSceneDetailsAdapter.notifyDataSetChanged();

                } else {
                    // With no categories, the strip is hidden and the banner is animated back to
                    // translationY 0 over 200 ms.
                    rvHorizontal.setVisibility(View.GONE);

                    rlBanner.animate().translationY(0).setDuration(200).start();
                }
            }
        });
    }

    /**
     * 获取标签相关商品
     */
    private void getTagOrSceneProducts() {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("id", id);
        paramMap.put("pageSize", pageSize);
        paramMap.put("currentPage", currentPage);
        paramMap.put("sort", sort);
        paramMap.put("order", asc);
        paramMap.put("colorIds", colorIds);
        paramMap.put("styleIds", styleIds);
        paramMap.put("sceneIds", sceneIds);
        paramMap.put("minPrice", minPrice);
        paramMap.put("maxPrice", maxPrice);

        // categoryIds is sent only when it holds a real category. An empty list, or the 0 marker
        // set by the first strip entry, leaves the field out.
        if (categoryIds.size() > 0 && categoryIds.get(0) != 0) {
            paramMap.put("categoryIds", categoryIds);
        }

        String paramJson = BaseApplication.getGsonInstance().toJson(paramMap);

        LogUtil.i("AAAA","标签 paramJson = "+paramJson);

        if (tag.equals(TAGS)) {
            call = retrofitInterface.getTagProducts(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        } else if (tag.equals(SCENE)) {
            call = retrofitInterface.getSceneProducts(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        }

        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TAGS_SCENE_PRODUCE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductBean productBean = (ProductBean) object;
                // Page one replaces the list. An empty first page shows the empty view and returns
                // without changing canLoadmore or isLoading.
                if (currentPage == 1) {
                    tagsOrSceneAdapter.getProductList().clear();
                    if (productBean.getProducts() == null || productBean.getProducts().size() == 0) {
                        tagsOrSceneAdapter.notifyDataSetChanged();
                        showNoProductsView();
                        return;
                    } else {
                        showNormalsView();
                    }
                }

                // A page holding at least pageSize items (10) means more may follow. A shorter or
                // null page ends paging until a reset to page one.
                if (productBean.getProducts() != null && productBean.getProducts().size() >= pageSize) {
                    canLoadmore = true;
                } else {
                    canLoadmore = false;
                }
                if (productBean.getProducts() != null) {
                    tagsOrSceneAdapter.getProductList().addAll(productBean.getProducts());
                }
                tagsOrSceneAdapter.notifyDataSetChanged();
                // Clearing isLoading here lets the scroll listener ask for the next page.
                isLoading = false;
            }
        });
    }

    private void setIndicator(Indicator indicator, int count) {

        indicator.setAdapter(new TabAdapter(count));
        // The underline bar is 3 dp high and 50 dp wide.
        ColorBar colorBar = new ColorBar(getApplicationContext(), Color.BLACK, Utils.dip2px(mContext, 3));
        colorBar.setWidth(Utils.dip2px(mContext, 50));
        indicator.setScrollBar(colorBar);
        final int selectColor = getResources().getColor(R.color.black);
        final int unSelectColor = getResources().getColor(R.color.base_text_color);
        // Text colour runs over 100 gradient steps from the unselected to the selected colour. For
        // example, a selectPercent of 0.5 picks step 50.
        final ColorGradient colorGradient = new ColorGradient(unSelectColor, selectColor, 100);
        indicator.setOnTransitionListener(new OnTransitionTextListener() {
            @Override
            public void onTransition(View view, int position, float selectPercent) {
                RelativeLayout rlTab = (RelativeLayout) view;
                TextView tv = (TextView) rlTab.findViewById(R.id.tv_price);
                tv.setTextColor(colorGradient.getColor((int) (100 * selectPercent)));
            }
        });
        tabSelect = false;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                RelativeLayout rlTab = (RelativeLayout) selectItemView;
                // The price tab alternates between ascending and descending. Trace: first price
                // selection gives asc, sets isTabSelect = false and tabSelect = true. Another
                // price selection gives desc, sets isTabSelect = true and tabSelect = false.
                // Choosing tab 0 then sets tabSelect back to true, so returning to price gives
                // desc again.
                if (select == 2) {
                    if (tabSelect == false) {
                        ImageView iv = (ImageView) rlTab.findViewById(R.id.iv_price_sort);
                        iv.setImageResource(R.drawable.price_up);
                        asc = "asc";
                        isTabSelect = tabSelect;
                        tabSelect = true;
                    } else {
                        ImageView iv = (ImageView) rlTab.findViewById(R.id.iv_price_sort);
                        iv.setImageResource(R.drawable.price_down);
                        asc = "desc";
                        isTabSelect = tabSelect;
                        tabSelect = false;
                    }
                } else {
                    // Any other tab puts the price icon back to its default state and sorts
                    // ascending. getItemView(2) assumes the price tab sits at index 2.
                    tabSelect = isTabSelect;
                    View priceTab = indicator.getItemView(2);
                    ImageView iv = (ImageView) priceTab.findViewById(R.id.iv_price_sort);
                    iv.setImageResource(R.drawable.price_default);
                    asc = "asc";
                }

                // Maps the tab index to the server sort field. The indexes match the order of
                // tabList.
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

                currentPage = 1;
                getTagOrSceneProducts();
            }
        });


        // Selecting the first tab fires the listener, which sets the "onShelfTime" sort and loads
        // page one.
        indicator.setCurrentItem(0, true);
    }

    @Override
    public void onError(int resCode, String resMsg) {
        super.onError(resCode, resMsg);
        // Clears the in-flight flag so that paging can try again after a failed request, and stops
        // any refresh spinner.
        isLoading = false;
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void getFliterData() {
        Call<ResponseBody> call = retrofitInterface.getFliterData(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_FLITER_DATA, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                fliterBean = (FliterBean) object;
                // These two checks have empty bodies and have no effect.
                if (fliterBean.getColors() != null && fliterBean.getColors().size() > 0) {
                }
                if (fliterBean.getStyles() != null && fliterBean.getStyles().size() > 0) {
                }

                // The drawer is built only after the filter data arrives. Until then
                // fliterExpandableAdapter is null, and onDrawerClosed and resetFliter skip it.
                packedGroup();
                // The adapter is created only once, so a repeated load refills the existing
                // adapter.
                if (fliterExpandableAdapter == null) {
                    fliterExpandableAdapter = new FliterExpandableAdapter(mContext);
                }

                initDrawerView();
                initDrawerEvent();
                initFliterData();
            }
        });
    }

    private void initDrawerView() {
        rlFliterContent = (RelativeLayout) findViewById(R.id.rl_fliter_content);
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
        // Scene pages give the adapter no scene options. This matches packedGroup, which leaves
        // out the scene group on those pages.
        if (!tag.equals(SCENE)) {
            fliterExpandableAdapter.setScenes(fliterBean.getScenes());
        }
        fliterExpandableAdapter.setPrices(fliterBean.getPrices());
        expandableListView.setAdapter(fliterExpandableAdapter);
        // Expands every group so that all filter options are visible without tapping.
        for (int i = 0; i < fliterExpandableAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Group titles in display order: price range, scene (left out on scene pages), colour, style.
     * The order must match the groups the adapter renders.
     */
    private void packedGroup() {
        groupList = new ArrayList<>();
        groupList.add("价格范围");
        if (!tag.equals(SCENE)) {
            groupList.add("场景");
        }
        groupList.add("颜色");
        groupList.add("风格");

    }

    private void init() {
        // Resets to page one and empties the grid before a filtered reload.
        currentPage = 1;
        tagsOrSceneAdapter.getProductList().clear();
        tagsOrSceneAdapter.notifyDataSetChanged();

    }

    private void getFliterCondition() {
        // An empty selection becomes null, so that condition is not applied to the query.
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

        // A maximum containing "+" means there is no upper limit. If the minimum is also "0", both
        // are cleared and no price filter is sent. The reset values "0" and "2500+" end up this
        // way.
        if (maxPrice.contains("+")) {
            maxPrice = null;

            if (minPrice.equals("0")) {
                minPrice = null;
            }
        }
    }


    private void resetFliter() {
        if (fliterExpandableAdapter != null) {
            // Unchecks every colour, style and scene option. If the adapter's scene list is null
            // on scene pages, this loop cannot run.
            List<FliterModuleBean> colors = fliterExpandableAdapter.getColors();
            for (int i = 0; i < colors.size(); i++) {
                fliterExpandableAdapter.getColors().get(i).setChecked(false);
            }

            List<FliterModuleBean> styles = fliterExpandableAdapter.getStyles();
            for (int i = 0; i < styles.size(); i++) {
                fliterExpandableAdapter.getStyles().get(i).setChecked(false);
            }

            List<FliterModuleBean> scenes = fliterExpandableAdapter.getScenes();
            for (int i = 0; i < scenes.size(); i++) {
                fliterExpandableAdapter.getScenes().get(i).setChecked(false);
            }

            // These price values count as "no price filter" once getFliterCondition reads them.
            fliterExpandableAdapter.setMinPrice("0");
            fliterExpandableAdapter.setMaxPrice("2500+");

            // Only the drawer is redrawn here. The products reload when the drawer closes.
            fliterExpandableAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Swaps the grid for the empty-result view. showNormalsView does the reverse when page one has
     * products.
     */
    private void showNoProductsView() {
        rvProductList.setVisibility(View.GONE);
        rlNothing.setVisibility(View.VISIBLE);
    }

    private void showNormalsView() {
        rvProductList.setVisibility(View.VISIBLE);
        rlNothing.setVisibility(View.GONE);
    }

    /**
     * Builds each sort tab from tab_top, reusing convertView when one is given. The label comes
     * from tabList by position, so count must not exceed tabList's size.
     */
    private class TabAdapter extends Indicator.IndicatorAdapter {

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
            View tabView = convertView;
            RelativeLayout rl;
            if (tabView == null) {
                tabView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }

            rl = (RelativeLayout) tabView;
            TextView tv = (TextView) rl.findViewById(R.id.tv_price);
            tv.setWidth(Utils.dip2px(getApplicationContext(), 40));
            tv.setText(tabList.get(position).toString());

            // Only the price tab at index 2 shows the sort-direction icon, starting from the
            // default image.
            if (position == 2) {
                ImageView iv = (ImageView) rl.findViewById(R.id.iv_price_sort);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.price_default);
            }
            return tabView;
        }
    }
}
