/*
 * Shows the products of one tag or one scene, chosen either by intent extras or by a link whose
 * path holds a "scene" or "tag" segment followed by a numeric id. initData reads the id and kind,
 * then starts three independent requests: the tag or scene detail, which fills the title and a
 * horizontal category strip; the first product page; and the filter options that build the
 * right-hand drawer. The category strip, the three sort tabs, closing the drawer and scrolling
 * near the end of the grid all update the shared fields id, categoryIds, sort, asc, currentPage
 * and the filter fields, then call getTagOrSceneProducts. That method replaces the grid on page 1
 * and appends on later pages, while favorite events from FavoriteBus update matching grid rows for
 * as long as the screen is alive.
 */
package com.ixvolor.app.category_tags_scene.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.FliterModuleBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.category_tags_scene.adapter.TagsOrSceneAdapter;
import com.ixvolor.app.category_tags_scene.adapter.TagsOrSceneDetailsAdapter;
import com.ixvolor.app.category_tags_scene.bean.CategoriesBean;
import com.ixvolor.app.category_tags_scene.bean.TagsAndSceneBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.message_center.activity.KotlinMessageCenterActivity;
import com.ixvolor.app.myorder_about.activity.ShoppingCartActivity;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.search_module.bean.FliterBean;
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

public class TagsOrSceneDetailsActivity extends BaseActivity implements DrawerLayout.DrawerListener{

    /**
     * The two kinds of page this screen serves; tag is compared against these to choose the detail
     * and product endpoints, and the link path sets tag to the same literals.
     */
    public static final String TAGS = "tag", SCENE = "scene";
    private TextView tvMessage, tvTitle, tvClean, tvSure, tvShoppingCartCount;
    private RelativeLayout rlMessage, rlNothing, rlBanner;
    private ImageView ivSearch, ivBack, ivShoppingCart, ivFliterNothing;
    private DrawerLayout drawerLayout;

    private RecyclerView rvHorizontal, rvProductList;
    private FixedIndicatorView fixedIndicatorView;
    /**
     * Holds the value tabSelect had before the last price-tab toggle, so leaving the price tab can
     * restore the direction used last time.
     */
    private boolean isTabSelect = false;
    /**
     * Sent as the "order" and "sort" request parameters; the defaults match the first tab, newest
     * first by shelf time in ascending order.
     */
    private String asc = "asc", sort = "onShelfTime";
    /**
     * 1-based page number; each path that changes the query resets it to 1 so the success handler
     * replaces the list instead of appending.
     */
    private int currentPage = 1;
    /**
     * A null list means that filter is not applied; getFliterCondition turns an empty selection
     * into null rather than an empty list.
     */
    private ArrayList<Integer> colorIds = null, styleIds = null, sceneIds = null;
    private String minPrice = null, maxPrice = null;
    /**
     * Used both as the request page size and as the threshold for deciding whether more pages
     * exist and whether scrolling may load more.
     */
    private int pageSize = 10;

    /**
     * Holds the most recent detail or product request built by getTagOrScene or
     * getTagOrSceneProducts.
     */
    private Call<ResponseBody> call;
    private FliterBean fliterBean;
    private ArrayList<String> tabList;
    /**
     * True when the next report of the price tab should switch to descending order.
     */
    private boolean tabSelect;

    private TagsOrSceneAdapter tagsOrSceneAdapter;
    private FliterExpandableAdapter fliterExpandableAdapter;
    private ExpandableListView expandableListView;
    private ArrayList<String> groupList;
    private TagsOrSceneDetailsAdapter tagsOrSceneDetailsAdapter;
    private ArrayList<Integer> categoryIds;

    /**
     * Set after each successful product page: true only when that page came back full, so a short
     * page stops further loading.
     */
    private boolean canLoadmore = false;
    private boolean isLoading = true;
    private GridLayoutManagerWrapper gridLayoutManagerWrapper;
    private String tag;
    /**
     * id is the value sent in requests and changes with the category strip, while baseId keeps the
     * tag or scene id this screen opened with.
     */
    private int id;
    private int baseId;

    @Override
    public void initView() {
        // The layout must be inflated before any findViewById below, and initData relies on these
        // views existing.
        setContentView(R.layout.activity_tags_and_scene_details_layout);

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

        rlNothing = (RelativeLayout)findViewById(R.id.rl_nothing);

        tabList = new ArrayList<>();
        tabList.add("上新");
        tabList.add("销量");
        tabList.add("价格");
        // The count of 3 has to match tabList, because TabAdapter.getView indexes tabList by
        // position; index 2 is the price tab with the sort icon.
        setIndicator(fixedIndicatorView, 3);
    }

    @Override
    public void initData() {
        /**
         * 判断标签 场景 and 传值
         */
        categoryIds = new ArrayList<>();
        // The horizontal strip shows the categories returned by getTagOrScene; its item clicks are
        // handled in initEvent.
        tagsOrSceneDetailsAdapter = new TagsOrSceneDetailsAdapter(this);
        rvHorizontal.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvHorizontal.setAdapter(tagsOrSceneDetailsAdapter);

        tagsOrSceneAdapter = new TagsOrSceneAdapter(this);
        // Two-column grid; scrolling uses this manager's last visible position to decide when to
        // load the next page.
        gridLayoutManagerWrapper  = new GridLayoutManagerWrapper(this, 2);
        rvProductList.setLayoutManager(gridLayoutManagerWrapper);
        rvProductList.setAdapter(tagsOrSceneAdapter);
        rvProductList.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_0point5dp));

        // Locked closed so a swipe cannot open the filter drawer; it opens only from the filter
        // icon through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //判断Uri
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // The first path segment containing "scene" or "tag" decides the kind, and the segment
            // right after it must be the numeric id; for a path /scene/42 the segments are
            // ["scene", "42"], giving id 42 and tag "scene".
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    LogUtil.e("uri",uri.toString());
                    List<String> segments = uri.getPathSegments();
                    // Each segment is checked for "scene" before "tag", and contains() also
                    // matches longer segments such as "tags"; a matching last segment makes get(i
                    // + 1) throw, and a non-numeric id makes parseInt throw, both landing in the
                    // catch.
                    for(int i=0;i<segments.size();i++){
                        if(segments.get(i).contains("scene")){
                            id = Integer.parseInt(segments.get(i+1));
                            tag = "scene";
                            LogUtil.e("id",id+"");
                            break;
                        }else if(segments.get(i).contains("tag")){
                            id = Integer.parseInt(segments.get(i+1));
                            tag = "tag";
                            LogUtil.e("id",id+"");
                            break;
                        }
                    }
                    // On the link path baseId is copied only after the loop, so it keeps the
                    // parsed id.
                    baseId = id;
                    LogUtil.e("Action_URL",uri.toString());
                } catch (Exception e) {

                    e.printStackTrace();
                    // Returning here stops the three requests below from starting for a link that
                    // could not be parsed.
                    finish();
                    return;
                }
            }
        } else {
            // As on the link path, baseId keeps the id: the category strip later returns id to it
            // when a non-first category is picked.
            baseId = getIntent().getIntExtra("id", 0);
            id  = baseId;
            tag = getIntent().getStringExtra("tag");
        }
        LogUtil.i("AAAA", getLocalClassName()+"\n"+"id = "+id+"\ntag = "+tag);
        // The three requests do not depend on each other; the drawer is wired only inside the
        // filter request's success, which is why other code checks fliterExpandableAdapter for
        // null.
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
        // Position 0 is the entry prepended in getTagOrScene that stands for the whole tag or
        // scene, so picking it queries its own id with categoryIds [0], which
        // getTagOrSceneProducts leaves out. Any other position queries baseId narrowed to that
        // category: picking category 7 sends id = baseId and categoryIds [7].
        tagsOrSceneDetailsAdapter.setOnItemClickListener(new TagsOrSceneDetailsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pid, int position) {
                if (position == 0) {
                    id = pid;
                    categoryIds.clear();
                    categoryIds.add(0);
                } else {
                    id = baseId;
                    categoryIds.clear();
                    categoryIds.add(pid);
                }
                // Going back to page 1 makes the success handler clear the grid before adding the
                // new category's products.
                currentPage = 1;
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
                // More is loaded only when scrolling stops with the last visible item within the
                // final four; with 20 items loaded, a last visible position of 16 meets 16 >= 20 -
                // 4 and asks for the next page.
                int lastVisibleItem = gridLayoutManagerWrapper.findLastVisibleItemPosition();
                int totalItemCount = gridLayoutManagerWrapper.getItemCount();
                // Fewer items than one page, for example 6, means the first page was already
                // short, so there is nothing more to fetch.
                if (totalItemCount < pageSize){
                    return;
                }
                if (lastVisibleItem >= totalItemCount - 4 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (canLoadmore) {
                        // isLoading starts true and is cleared once a product response succeeds
                        // or a request fails, so nothing is appended before the first page arrives.
                        if (isLoading) {
                            return;
                        }
                        isLoading = true;
                        // The page number is advanced before the request so getTagOrSceneProducts
                        // sends the next page and its success handler appends.
                        currentPage++;
                        getTagOrSceneProducts();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration in onCreate is paired with unregistering in onDestroy, so favorite events
        // reach this screen only while it exists.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Finds the first grid product whose id matches the event, copies the new favorite flag onto
     * it and redraws just that row; if no product matches, nothing changes.
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent event) {
        for (int i = 0; i < tagsOrSceneAdapter.getProductsList().size(); i++) {
            if (tagsOrSceneAdapter.getProductsList().get(i).getProductId() == event.id) {
                tagsOrSceneAdapter.getProductsList().get(i).setFavorite(event.favorite);
                tagsOrSceneAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.iv_shoppingcart: {
                Intent intent = new Intent();
                // Without a session token the cart cannot be shown, so the login screen opens with
                // REQUEST_POST_LOGIN passed along and REQUEST_CODE_LOGIN as the result code.
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            }
            // Only closes the drawer; the new query is sent from onDrawerClosed, the same as for
            // any other close.
            case R.id.tv_sure: {
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            }
            case R.id.rl_message: {
                KotlinMessageCenterActivity.Companion.start(this);
                break;
            }
            case R.id.iv_fliter: {
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            }
            // Clears the selections in the drawer only; the request fields keep their values until
            // the drawer closes and onDrawerClosed reads them again.
            case R.id.tv_clean: {
                resetFliter();
                break;
            }
            default:
                break;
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
        // Every close, including via tv_sure, clears the list, resets to page 1 and reapplies the
        // drawer filters once they have loaded. The list is cleared before the request so a short
        // reply does not mix with stale items.
        init();
        if (fliterExpandableAdapter != null) {
            // Copies the drawer's current selections into colorIds, styleIds, sceneIds, minPrice
            // and maxPrice before the request reads them.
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
        // Any tag other than "tag" is reported as the scene page event.
        if (tag.equals(TAGS)) {
            MobclickAgent.onEvent(this, "Product_Tag_Detail_Page");
        } else {
            MobclickAgent.onEvent(this, "Space_Detail_Page");
        }
        // The cart badge shows the stored count, capped as "99+" from 100 up: "120" shows "99+",
        // "5" shows "5", and an empty value or "0" hides the badge.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvShoppingCartCount.setVisibility(View.VISIBLE);
            tvShoppingCartCount.setText("99+");
        } else {
            if (TextUtils.isEmpty(productQtyInCart) || productQtyInCart.equals("0")) {
                tvShoppingCartCount.setVisibility(View.INVISIBLE);
            } else {
                tvShoppingCartCount.setVisibility(View.VISIBLE);
                tvShoppingCartCount.setText(productQtyInCart);
            }
        }
        // The unread dot is refreshed on every resume so it reflects counts changed on other
        // screens.
        showMessageTip();
    }

    private void showMessageTip() {
        // The dot shows when either the user's or the system's unread count is above zero and
        // hides when both are zero.
        int userMessageUnReadCount = SharePreferenceTools.getInt(this, "userMessageUnReadCount",0);
        int systemMessageUnReadCount = SharePreferenceTools.getIntWithoutUser(this, "systemMessageUnReadCount",0);
        if(userMessageUnReadCount > 0 || systemMessageUnReadCount > 0){
            tvMessage.setVisibility(View.VISIBLE);
        }else{
            tvMessage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Requests the tag or scene detail with only the "category" part; the reply sets the title
     * and, when categories exist, fills the strip with the whole tag or scene prepended as the
     * first entry.
     */
    private void getTagOrScene() {
        Map<String, Object> param = new HashMap<>();
        param.put("parts", new String[] {"category"});
        param.put("id", id);
        String paramJson = BaseApplication.getGsonInstance().toJson(param);
        LogUtil.i("AAAA", paramJson);
        if (tag.equals(TAGS)) {
            call = retrofitInterface.getTagDetail(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        } else if (tag.equals(SCENE)) {
            call = retrofitInterface.getSceneDetail(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TAGS_SCENE_DETAIL, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object response) {
                TagsAndSceneBean tagsAndSceneBean = (TagsAndSceneBean) response;
                tvTitle.setText(tagsAndSceneBean.getName()+"");

                // With no categories the strip is hidden and the banner is moved back to
                // translation 0 over 200 ms.
                if (tagsAndSceneBean.getCategories() != null && tagsAndSceneBean.getCategories().size() > 0) {
                    rvHorizontal.setVisibility(View.VISIBLE);
                    // The background image is loaded as a bitmap and set on the strip when it
                    // arrives, after the list itself has been filled.
                    Glide.with(mContext).load(tagsAndSceneBean.getBackground()).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                            rvHorizontal.setBackground(new BitmapDrawable(bitmap));
                        }
                    });
                    // The prepended entry carries the tag or scene's own id and state true, which
                    // is why a click at position 0 in initEvent uses pid as the id.
                    CategoriesBean categoriesBean = new CategoriesBean();
                    categoriesBean.setId(tagsAndSceneBean.getId());
                    categoriesBean.setCategoryName(tagsAndSceneBean.getName());
                    categoriesBean.setState(true);
                    categoriesBean.setIcon(tagsAndSceneBean.getIcon());
                    tagsAndSceneBean.getCategories().add(0, categoriesBean);
                    tagsOrSceneDetailsAdapter.setCategories(tagsAndSceneBean.getCategories());
                    // Scrolls to the first entry marked as selected; because the prepended entry
                    // at index 0 has state true, the search stops there.
                    for (int i = 0; i < tagsAndSceneBean.getCategories().size(); i++) {
                        if(tagsAndSceneBean.getCategories().get(i).isState()){
                            rvHorizontal.scrollToPosition(i);
                            break;
                        }
                    }
                    tagsOrSceneDetailsAdapter.notifyDataSetChanged();
                } else {
                    rvHorizontal.setVisibility(View.GONE);
                    rlBanner.animate().translationY(0).setDuration(200).start();
                }
            }
        });
    }

    /**
     * Builds the product query from the shared fields and sends it to the tag or scene endpoint;
     * on success page 1 replaces the grid, later pages append to it, and canLoadmore and isLoading
     * are updated for scrolling.
     */
    private void getTagOrSceneProducts() {
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("pageSize", pageSize);
        param.put("currentPage", currentPage);
        param.put("sort", sort);
        param.put("order", asc);
        param.put("colorIds", colorIds);
        param.put("styleIds", styleIds);
        param.put("sceneIds", sceneIds);
        param.put("minPrice", minPrice);
        param.put("maxPrice", maxPrice);

        // The category filter is sent only when one real category is picked; an empty list, which
        // is the case before any strip click, or [0] for the whole tag or scene leaves it out.
        if ((categoryIds.size() > 0) && (categoryIds.get(0) != 0)) {
            param.put("categoryIds", categoryIds);
        }
        String paramJson = BaseApplication.getGsonInstance().toJson(param);
        LogUtil.i("AAAA", "标签 paramJson = " + paramJson);
        if (tag.equals(TAGS)) {
            call = retrofitInterface.getTagProducts(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        } else if (tag.equals(SCENE)) {
            call = retrofitInterface.getSceneProducts(paramJson, Constants.CHANNEL_ANDROID, deviceToken, sessionToken);
        }
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_TAGS_SCENE_PRODUCE, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object response) {
                ProductBean productBean = (ProductBean) response;
                // A first page with no products shows the empty view and returns early, so the
                // grid stays cleared and canLoadmore keeps its previous value.
                if (currentPage == 1) {
                    tagsOrSceneAdapter.getProductsList().clear();
                    if (productBean.getProducts() == null || productBean.getProducts().size() == 0) {
                        tagsOrSceneAdapter.notifyDataSetChanged();
                        showNoProductsView();
                        return;
                    } else {
                        showNormalsView();
                    }
                }
                // A full page of 10 allows another load; 7 products, or no product list at all,
                // means the last page has been reached.
                if (productBean.getProducts() == null || productBean.getProducts().size() < pageSize) {
                    canLoadmore = false;
                } else {
                    canLoadmore = true;
                }
                if (productBean.getProducts() != null) {
                    tagsOrSceneAdapter.getProductsList().addAll(productBean.getProducts());
                }
                tagsOrSceneAdapter.notifyDataSetChanged();
                isLoading = false;
            }
        });
    }

    /**
     * Sets up the three sort tabs: a black bar 3 dp tall and 50 dp wide under the selected tab,
     * and label colors blended between unselected and selected in 100 steps.
     */
    private void setIndicator(Indicator indicator, int count) {
        indicator.setAdapter(new TabAdapter(count));
        ColorBar colorBar = new ColorBar(getApplicationContext(), Color.BLACK, Utils.dip2px(mContext, 3));
        colorBar.setWidth(Utils.dip2px(mContext, 50));

        indicator.setScrollBar(colorBar);
        int selectColor = getResources().getColor(R.color.black);
        int unselectColor = getResources().getColor(R.color.base_text_color);
        final ColorGradient colorGradient = new ColorGradient(unselectColor, selectColor, 100);
        indicator.setOnTransitionListener(new OnTransitionTextListener() {
            @Override
            public void onTransition(View view, int position, float selectPercent) {
                RelativeLayout tabView = (RelativeLayout) view;
                TextView tv = (TextView) tabView.findViewById(R.id.tv_price);
                // selectPercent runs from 0 to 1 and is scaled to a step of the gradient; 0.5
                // gives step 50, halfway between the two colors.
                tv.setTextColor(colorGradient.getColor((int) (selectPercent * 100)));
            }
        });
        // Starts the price tab in the state where the next selection sorts ascending.
        tabSelect = false;
        indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {

            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                RelativeLayout tabView = (RelativeLayout) selectItemView;
                // Each time the price tab is reported, the direction toggles. After an ascending
                // pick isTabSelect is false, so leaving resets tabSelect to false and coming back
                // sorts ascending again; after a descending pick isTabSelect is true, so coming
                // back sorts descending again.
                if (select == 2) {
                    if (!tabSelect) {
                        ImageView iv = (ImageView) tabView.findViewById(R.id.iv_price_sort);
                        iv.setImageResource(R.drawable.price_up);
                        asc = "asc";
                        isTabSelect = tabSelect;
                        tabSelect = true;
                    } else {
                        ImageView iv = (ImageView) tabView.findViewById(R.id.iv_price_sort);
                        iv.setImageResource(R.drawable.price_down);
                        asc = "desc";
                        isTabSelect = tabSelect;
                        tabSelect = false;
                    }
                } else {
                    tabSelect = isTabSelect;
                    // Leaving the price tab resets its arrow to the neutral icon and the order to
                    // ascending for the sales and newest sorts.
                    ImageView iv = (ImageView)(indicator.getItemView(2).findViewById(R.id.iv_price_sort));
                    iv.setImageResource(R.drawable.price_default);
                    asc = "asc";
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
                // Every tab change restarts at page 1, so the success handler replaces the grid
                // with the newly sorted results.
                currentPage = 1;
                getTagOrSceneProducts();
            }
        });
        // Marks the first tab, newest by shelf time, as the current one.
        indicator.setCurrentItem(0, true);
    }

    /*        内部类adapter        */
    private class TabAdapter extends Indicator.IndicatorAdapter {
        /**
         * Number of tabs, which must not exceed tabList's size because getView reads tabList by
         * position.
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
            // A recycled tab view is reused and only its text and icon are set again.
            View tabview = convertView;
            if (tabview == null) {
                tabview = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            RelativeLayout tabRoot = (RelativeLayout) tabview;

            TextView textView = (TextView) tabRoot.findViewById(R.id.tv_price);
            textView.setWidth(Utils.dip2px(getApplicationContext(),40));
            textView.setText(tabList.get(position));
            // Only the price tab shows the sort arrow, and binding it puts the arrow back to the
            // neutral icon.
            if (position == 2) {
                ImageView iv = (ImageView) tabRoot.findViewById(R.id.iv_price_sort);
                iv.setVisibility(View.VISIBLE);
                iv.setImageResource(R.drawable.price_default);
            }
            return tabRoot;
        }
    }

    /**
     * 网络请求失败回调
     *
     * @param code
     * @param message
     */
    @Override
    public void onError(int code, String message) {
        super.onError(code, message);
        // Clearing the flag after a failed request lets the next scroll to the end try loading
        // again.
        isLoading = false;
    }

    /**
     * 获取筛选数据
     */
    private void getFliterData() {
        // A local variable is used here, so the field call keeps the last detail or product
        // request.
        Call<ResponseBody> call = retrofitInterface.getFliterData(sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_FLITER_DATA, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object response) {
                fliterBean = (FliterBean) response;

                if (fliterBean.getColors() != null && fliterBean.getColors().size() > 0) {
                }
                if (fliterBean.getStyles() != null && fliterBean.getStyles().size() > 0) {
                }
                // Order matters: packedGroup builds the group names that initFliterData passes on,
                // and initDrawerView must find the list view before initFliterData sets its
                // adapter. The adapter is created only once, so a repeat reply refills the same
                // instance.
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

    /**
     * 初始化抽屉所有组件
     */
    private void initDrawerView() {
        // Until the filter data arrives these views are not looked up, so the clear and confirm
        // buttons do nothing before then.
        expandableListView = (ExpandableListView) findViewById(R.id.el_fliter);
        expandableListView.setFastScrollEnabled(false);
        tvClean = (TextView) findViewById(R.id.tv_clean);
        tvSure = (TextView) findViewById(R.id.tv_sure);
    }

    /**
     * 初始化抽屉所有事件
     */
    private void initDrawerEvent() {
        tvClean.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    /**
     * 初始化筛选数据
     */
    private void initFliterData() {
        fliterExpandableAdapter.setGroupList(groupList);
        fliterExpandableAdapter.setColors(fliterBean.getColors());
        fliterExpandableAdapter.setStyles(fliterBean.getStyles());
        // On a scene page the scene filter is left out, matching packedGroup, which drops the
        // scene group for scenes.
        if (!tag.equals(SCENE)) {
            fliterExpandableAdapter.setScenes(fliterBean.getScenes());
        }
        fliterExpandableAdapter.setPrices(fliterBean.getPrices());
        expandableListView.setAdapter(fliterExpandableAdapter);
        // Every group starts expanded, so all filter choices are visible when the drawer opens.
        for (int i = 0; i < fliterExpandableAdapter.getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    private void packedGroup() {
        groupList = new ArrayList<>();
        // Group order is price range, then scene on tag pages only, then color and style; it has
        // to line up with the data given to the adapter in initFliterData.
        groupList.add("价格范围");
        if (!tag.equals(SCENE)) {
            groupList.add("场景");
        }
        groupList.add("颜色");
        groupList.add("风格");
    }

    /**
     * Resets to page 1 and empties the grid at once, before the next product request is sent.
     */
    private void init() {
        currentPage = 1;
        tagsOrSceneAdapter.getProductsList().clear();
        tagsOrSceneAdapter.notifyDataSetChanged();
    }

    /**
     * 根据筛选结果设置查询条件
     */
    private void getFliterCondition() {
        // Empty selections become null, which the product query treats as no filter of that kind.
        if (fliterExpandableAdapter.getColorIds().size() == 0) {
            this.colorIds = null;
        } else {
            this.colorIds = fliterExpandableAdapter.getColorIds();
        }
        if (fliterExpandableAdapter.getStyleIds().size() == 0) {
            this.styleIds = null;
        } else {
            this.styleIds = fliterExpandableAdapter.getStyleIds();
        }
        if (fliterExpandableAdapter.getSceneIds().size() == 0) {
            this.sceneIds = null;
        } else {
            this.sceneIds = fliterExpandableAdapter.getSceneIds();
        }
        this.minPrice = fliterExpandableAdapter.getMinPrice();
        this.maxPrice = fliterExpandableAdapter.getMaxPrice();
        // A maximum containing "+" is open-ended, so no upper limit is sent, and a minimum of "0"
        // then means no price filter at all: the reset pair "0" and "2500+" gives null and null,
        // "500" and "2500+" gives "500" and null, while "100" and "500" are both kept.
        if (maxPrice.contains("+")) {
            this.maxPrice = null;
            if (minPrice.equals("0")){
                minPrice = null;
            }
        }
    }

    /**
     * 重置筛选
     */
    private void resetFliter() {
        // Unchecks every color, style and scene option in the adapter's own lists and puts the
        // price range back to "0" to "2500+", which getFliterCondition later reads as no price
        // filter.
        if (fliterExpandableAdapter != null) {
            /**姿势要注意了，不能再写new ArrayList<>(fliterExpandableAdapter.getColors())
             * 那样会是新的对象，checked状态也不会更新*/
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
            fliterExpandableAdapter.setMinPrice("0");
            fliterExpandableAdapter.setMaxPrice("2500+");
            fliterExpandableAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Replaces the grid with the empty-result view; the filter icon in that view can open the
     * drawer.
     */
    private void showNoProductsView() {
        rvProductList.setVisibility(View.GONE);
        rlNothing.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the grid again when a first page has products, undoing an earlier empty-result view.
     */
    private void showNormalsView() {
        rvProductList.setVisibility(View.VISIBLE);
        rlNothing.setVisibility(View.GONE);
    }
}
