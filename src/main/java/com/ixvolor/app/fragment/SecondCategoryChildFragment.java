/*
 * Shows one second-level category's products in a two-column grid, fetched page by page from the
 * server. The sort key depends on the page tag (on-shelf time, sales or price), and there are
 * color, style and scene filter lists plus a price range. The category and filters first come from
 * the argument bundle built by newInstance. After that they come from the callbacks
 * SecondCategoryActivity calls once initView has registered this fragment with it. Every request
 * goes through getData, which serializes the parameters into paramJson and starts a fetch method
 * whose success callback replaces the grid on the first page or appends on later pages, then
 * advances currentPage. While the fragment is between onCreate and onDestroy, favorite events from
 * FavoriteBus update matching rows.
 */
package com.ixvolor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.activity.ProductDetailsActivity;
import com.ixvolor.app.activity.SecondCategoryActivity;
import com.ixvolor.app.adapter.SecondCategoryNewsAdapter;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtils;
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
 * Implements four listener interfaces declared by SecondCategoryActivity; initView hands this
 * instance to the host activity as each of them, so the activity can push category, sort, filter
 * and scroll changes into the fragment.
 */
public class SecondCategoryChildFragment extends BaseFragment implements
        SecondCategoryActivity.ScrollToTop, SecondCategoryActivity.CategoryId,
        SecondCategoryActivity.SortChanged, SecondCategoryActivity.FliterListener{

    /**
     * Bundle keys written by newInstance and read back in initData; the sort tab is stored under
     * SECOND_CATEGORY_TAG and the category id under SECOND_CATEGORY_CATEGORY.
     */
    public static final String SECOND_CATEGORY_CATEGORY = "TAG";
    public static final String SECOND_CATEGORY_TAG = "FG_TAG";
    public static final String SECOND_CATEGORY_COLORIDS = "colorIds";
    public static final String SECOND_CATEGORY_STYLEIDS = "styleIds";
    public static final String SECOND_CATEGORY_SCENEIDS = "sceneIds";
    public static final String SECOND_CATEGORY_MINPRICE = "minPrice";
    public static final String SECOND_CATEGORY_MAXPRICE = "maxPrice";

    private RecyclerView recycleview;
    /**
     * 二级分类id
     */
    private int categoryId;

    /**
     * Holds the rows actually shown, accumulated across pages, whereas productVoList is reassigned
     * in each success callback to just the page that arrived.
     */
    private SecondCategoryNewsAdapter secondCategoryNewsAdapter;
    /**
     * 接口返回数据bean
     */
    private List<ProductsBean> productVoList = new ArrayList<>();
    /**
     * 分类页tag
     */
    private int categoryTag;
    /**
     * 上新
     */
    private static final int PUTAWAY = 1;
    /**
     * 销量
     */
    private static final int SALES = 2;
    /**
     * 价格
     */
    private static final int PRICE = 3;
    /**
     * loadmore是否允许加载
     */

    private boolean isGettingData = false;

    /**
     * Two-column grid manager kept as a field so scrollRV can drive it directly.
     */
    private GridLayoutManagerWrapper gridLayoutManager;

    /**
     * Shown in place of the grid when the first page comes back null or empty.
     */
    private LinearLayout llNoData;
    /*颜色筛选参数*/
    private ArrayList<Integer> colorIds = null;
    /*风格筛选参数*/
    private ArrayList<Integer> styleIds = null;
    /**
     * Scene filter, only set through newInstance arguments or setCategoryId; fliterListener leaves
     * it unchanged.
     */
    private ArrayList<Integer> sceneIds = null;
    /**
     * Price bounds go into the request map as strings exactly as received; with Gson's default
     * settings a null value is left out of paramJson.
     */
    private String minPrice = null;
    private String maxPrice = null;

    /**
     * Page size sent with every request; currentPage starts at 1 and only grows after a non-empty
     * page, and every reset sets it back to 1.
     */
    private int pageSize = 10;
    private int currentPage = 1;

    /**
     * Sent as the "order" parameter; sortChanged switches it between "asc" and "desc".
     */
    private String asc = "asc";
    /**
     * Last serialized request; the fetch methods send nothing when it is null or empty.
     */
    private String paramJson = "";
    /**
     * Set by loadMore from the size of the page just received, compared with OFFSET_TIMES.
     */
    private boolean isLoadmore = false;
    private int loadTimes = 0;
    private final int OFFSET_TIMES = 10;

    /**
     * Set by getCategoryId after its request, so a later initData keeps the category and filters
     * already pushed in rather than rereading the arguments; the next getData sets it back to
     * false.
     */
    private boolean beBannerClick = false;

    /**
     * Empties both the latest page and the adapter's rows and refreshes the grid, then stores the
     * new category and filters. It neither requests data nor resets currentPage; the values take
     * effect at the next getData.
     */
    public void setCategoryId(int categoryId, ArrayList<Integer> colorIds, ArrayList<Integer> styleIds,
                              ArrayList<Integer> sceneIds, String minPrice, String maxPrice) {
        if (productVoList != null) {
            productVoList.clear();
        }
        if (secondCategoryNewsAdapter != null && secondCategoryNewsAdapter.getProducts() != null) {
            secondCategoryNewsAdapter.getProducts().clear();
        }
        if (secondCategoryNewsAdapter != null) {
            secondCategoryNewsAdapter.notifyDataSetChanged();
        }
        this.categoryId = categoryId;
        this.colorIds = colorIds;
        this.styleIds = styleIds;
        this.sceneIds = sceneIds;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
    }

    /**
     * page selects the sort tab (1 on-shelf time, 2 sales, 3 price); any other value is stored
     * too, but getData then matches no case and sends no request.
     */
    public static SecondCategoryChildFragment newInstance(int page, int category,
                                                          ArrayList<Integer> colorIds, ArrayList<Integer> styleIds,
                                                          ArrayList<Integer> sceneIds, String minPrice, String maxPrice) {
        Bundle bundle = new Bundle();
        bundle.putInt(SECOND_CATEGORY_TAG, page);
        bundle.putInt(SECOND_CATEGORY_CATEGORY, category);
        bundle.putIntegerArrayList(SECOND_CATEGORY_COLORIDS, colorIds);
        bundle.putIntegerArrayList(SECOND_CATEGORY_STYLEIDS, styleIds);
        bundle.putIntegerArrayList(SECOND_CATEGORY_SCENEIDS, sceneIds);
        bundle.putString(SECOND_CATEGORY_MINPRICE, minPrice);
        bundle.putString(SECOND_CATEGORY_MAXPRICE, maxPrice);
        SecondCategoryChildFragment secondCategoryChildFragment = new SecondCategoryChildFragment();
        secondCategoryChildFragment.setArguments(bundle);
        return secondCategoryChildFragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_layout, container, false);
    }

    /**
     * The cast makes the fragment usable only inside SecondCategoryActivity; under another
     * activity it throws ClassCastException.
     */
    @Override
    public void initView() {
        recycleview = (RecyclerView) findViewById(R.id.recyclerview);
        recycleview.addItemDecoration(new RecycleViewDivider(getActivity(), R.drawable.divider_second_category_child));
        ((SecondCategoryActivity) getActivity()).setCategoryId(this);
        ((SecondCategoryActivity) getActivity()).setSortChanged(this);
        ((SecondCategoryActivity) getActivity()).setScrollToTop(this);
        ((SecondCategoryActivity) getActivity()).setFliterListener(this);
        gridLayoutManager = new GridLayoutManagerWrapper(context, 2);
        recycleview.setLayoutManager(gridLayoutManager);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);

    }
    /**
     * The adapter is created here; initEvent, the fetch callbacks and onFavoriteEvent all
     * dereference it.
     */
    @Override
    public void initData() {
        secondCategoryNewsAdapter = new SecondCategoryNewsAdapter(getActivity());
        recycleview.setAdapter(secondCategoryNewsAdapter);
        categoryTag = getArguments().getInt(SECOND_CATEGORY_TAG);
        // Skips the arguments when getCategoryId has already set the category, so a category
        // pushed by the activity is not overwritten by the one passed at creation.
        if (!beBannerClick) {
            categoryId = getArguments().getInt(SECOND_CATEGORY_CATEGORY);
            colorIds = getArguments().getIntegerArrayList(SECOND_CATEGORY_COLORIDS);
            styleIds = getArguments().getIntegerArrayList(SECOND_CATEGORY_STYLEIDS);
            sceneIds = getArguments().getIntegerArrayList(SECOND_CATEGORY_SCENEIDS);
            minPrice = getArguments().getString(SECOND_CATEGORY_MINPRICE);
            maxPrice = getArguments().getString(SECOND_CATEGORY_MAXPRICE);
        }

        LogUtil.e("getData", "initData + " + categoryTag);
        getData();
    }

    /**
     * Every call re-enables load-more on the adapter; the success callback turns it off again if
     * the page comes back empty.
     */
    public void getData(){
        secondCategoryNewsAdapter.setCanLoadMore(true);
        Map<String,Object> map = new HashMap<>();
        map.put("id",categoryId);
        /*每页数据个数*/
        map.put("pageSize",pageSize);
        /*当前页*/
        map.put("currentPage",currentPage);
        /*正序(asc)/降序(desc)*/
        map.put("order",asc);

        // Filter lists may be null, e.g. when newInstance was given null; they are serialized
        // as-is.
        map.put("colorIds",colorIds);
        map.put("styleIds",styleIds);
        map.put("sceneIds",sceneIds);
        map.put("minPrice",minPrice);
        map.put("maxPrice",maxPrice);
        // An unknown categoryTag skips the request, leaving paramJson with its previous value.
        switch (categoryTag) {
            case PUTAWAY:
                //上新产品
                map.put("sort","onShelfTime");
                paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAG","paramJson" + paramJson);
                getSecondCategoryNews();
                break;
            case SALES:
                //销量最高
                map.put("sort", "sales");
                paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAG","paramJson" + paramJson);
                getSecondCategorySales();
                break;
            case PRICE:
                //传递参数
                map.put("sort", "price");
                paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAG", "paramJson" + paramJson);
                getSecondCategoryPrice();
                break;
        }

        // Cleared after the request is issued; getCategoryId sets it again only after this call
        // returns.
        beBannerClick = false;
    }
    /**
     * Fetch for the on-shelf-time tab. All three fetch methods call the same getProductInCategory
     * endpoint, and the sort key inside paramJson is the only difference.
     */
    private void getSecondCategoryNews() {

        // retrofitInterface, sessionToken, deviceToken, handler and httpResponseErrorCallback are
        // inherited fields; without the interface or a request body nothing is sent.
        if (!StringUtils.isNullOrEmpty(paramJson) && retrofitInterface != null) {
            Call<ResponseBody> call = retrofitInterface.getProductInCategory(paramJson, sessionToken, Constants.CHANNEL_ANDROID,deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_IN_CATEGORY, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    ProductBean productInCategoryBean = (ProductBean)object;
                    productVoList = productInCategoryBean.getProducts();
                    // An empty page means no further pages, so scrolling to the end stops
                    // triggering onLoadMore.
                    if (productVoList == null || productVoList.size() == 0) {
                        secondCategoryNewsAdapter.setCanLoadMore(false);
                    }
                    // Page 1 replaces the grid: it comes from a reset in sortChanged,
                    // getCategoryId or fliterListener, or from the first load.
                    if (currentPage <= 1) {
                        //防空
                        if (productVoList == null || productVoList.size() == 0) {
                            recycleview.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            // Returning here leaves the adapter's load-more flag and isGettingData
                            // as they were, since the two calls at the end are skipped.
                            return;
                        }

                        recycleview.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);

                        // Old rows are removed before the new page is added, so a re-sort or a new
                        // filter never mixes with the earlier results.
                        int itemSize = secondCategoryNewsAdapter.getProducts().size();
                        secondCategoryNewsAdapter.getProducts().clear();
                        secondCategoryNewsAdapter.notifyItemRangeRemoved(0, itemSize - 1);

                        secondCategoryNewsAdapter.getProducts().addAll(productVoList);
                        secondCategoryNewsAdapter.notifyDataSetChanged();
                        loadMore(productVoList.size());
                        // Example: page 1 returns 10 items, so currentPage becomes 2 and the next
                        // onLoadMore requests page 2.
                        currentPage += 1;
                    } else {
                        // Later pages are appended; an empty later page leaves currentPage
                        // unchanged, so another load would ask for the same page.
                        if (productVoList != null && productVoList.size() > 0) {
                            secondCategoryNewsAdapter.getProducts().addAll(productVoList);
                            loadMore(productVoList.size());
                            currentPage += 1;

                        } else {
                           isLoadmore = false;
                        }
                    }
                    // Ends the adapter's loading state for this page; a full refresh follows
                    // because rows were appended without a range notification.
                    secondCategoryNewsAdapter.setLoadMore(false);

                    secondCategoryNewsAdapter.notifyDataSetChanged();
                    isGettingData = false;
                }
            });
        }
    }

    /**
     * Sales tab fetch; same flow as getSecondCategoryNews, with "sales" as the sort key inside
     * paramJson.
     */
    private void getSecondCategorySales() {
        if (!StringUtils.isNullOrEmpty(paramJson) && retrofitInterface != null) {
            Call<ResponseBody> call = retrofitInterface.getProductInCategory(paramJson, sessionToken, Constants.CHANNEL_ANDROID,deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_IN_CATEGORY, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    ProductBean productInCategoryBean = (ProductBean)object;
                    productVoList = productInCategoryBean.getProducts();
                    if (productVoList == null || productVoList.size() == 0) {
                        secondCategoryNewsAdapter.setCanLoadMore(false);
                    }
                    if (currentPage <= 1) {
                        //防空
                        if (productVoList == null || productVoList.size() == 0) {
                            recycleview.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            return;
                        }
                        recycleview.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        int itemSize = secondCategoryNewsAdapter.getProducts().size();
                        secondCategoryNewsAdapter.getProducts().clear();
                        secondCategoryNewsAdapter.notifyItemRangeRemoved(0, itemSize - 1);
                        secondCategoryNewsAdapter.getProducts().addAll(productVoList);
                        secondCategoryNewsAdapter.notifyDataSetChanged();
                        loadMore(productVoList.size());
                        currentPage += 1;
                    } else {
                        if (productVoList != null && productVoList.size() > 0) {

                            secondCategoryNewsAdapter.getProducts().addAll(productVoList);
                            loadMore(productVoList.size());
                            currentPage += 1;
                        } else {
                            isLoadmore = false;
                        }

                    }
                    secondCategoryNewsAdapter.setLoadMore(false);
                    secondCategoryNewsAdapter.notifyDataSetChanged();
                    isGettingData = false;
                }
            });
        }
    }

    /**
     * Price tab fetch, also used whenever sortChanged forces categoryTag to PRICE.
     */
    private void getSecondCategoryPrice() {
        if (!StringUtils.isNullOrEmpty(paramJson) && retrofitInterface != null) {
            Call<ResponseBody> call = retrofitInterface.getProductInCategory(paramJson, sessionToken, Constants.CHANNEL_ANDROID,deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_IN_CATEGORY, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    ProductBean productInCategoryBean = (ProductBean)object;
                    productVoList = productInCategoryBean.getProducts();
                    if (productVoList == null || productVoList.size() == 0) {
                        secondCategoryNewsAdapter.setCanLoadMore(false);
                    }
                    if (currentPage <= 1) {
                        //防空
                        if (productVoList == null || productVoList.size() == 0) {
                            recycleview.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                            return;
                        }
                        recycleview.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        int itemSize = secondCategoryNewsAdapter.getProducts().size();
                        secondCategoryNewsAdapter.getProducts().clear();
                        secondCategoryNewsAdapter.notifyItemRangeRemoved(0, itemSize - 1);
                        secondCategoryNewsAdapter.getProducts().addAll(productVoList);
                        secondCategoryNewsAdapter.notifyDataSetChanged();
                        loadMore(productVoList.size());
                        currentPage += 1;
                    } else {

                        if (productVoList != null && productVoList.size() > 0) {
                            secondCategoryNewsAdapter.getProducts().addAll(productVoList);
                            loadMore(productVoList.size());
                            currentPage += 1;
                        } else {
                            isLoadmore = false;
                        }
                    }
                    secondCategoryNewsAdapter.setLoadMore(false);
                    LogUtil.e("productvolistSize",""+ secondCategoryNewsAdapter.getProducts().size());
                    secondCategoryNewsAdapter.notifyDataSetChanged();
                    isGettingData = false;
                }
            });
        }
    }

    @Override
    public void initEvent() {
        // The listener ignores the page number the adapter passes in; getData always uses the
        // currentPage field that the success callbacks advance.
        secondCategoryNewsAdapter.setOnLoadMoreListener(new SecondCategoryNewsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {

                LogUtil.e("getData", "scroll to load more + " + categoryTag);
                isGettingData = true;
                getData();

            }
        });
       secondCategoryNewsAdapter.setOnItemClickListener(new SecondCategoryNewsAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(int productId) {
               Intent intent = new Intent();
               intent.putExtra("productId", productId);
               intent.setClass(context, ProductDetailsActivity.class);
               // Request code 5000; onActivityResult is empty, so whatever the details screen
               // returns is not used.
               startActivityForResult(intent, 5000);
           }
       });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_data:
                //继续逛
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it are finished.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }
    }
    /**
     * interface to listen event of sortchanged
     */
    @Override
    public void sortChanged(boolean beUpSort) {
        // beUpSort true sends order "desc", false sends "asc".
        if (beUpSort) {
            asc = "desc";
        } else {
            asc = "asc";
        }

        // Any sort change switches this fragment to the price tab whatever tab it was created for,
        // and restarts from page 1 so the first-page branch replaces the grid.
        categoryTag = PRICE;
        currentPage = 1;
        LogUtil.e("getData", "sortChanged + " + categoryTag);
        getData();

    }

    /**
     * interface to listen event of category change
     */
    @Override
    public void getCategoryId(int category) {

        // Unlike setCategoryId this fetches immediately; only the latest page list is cleared
        // here, and the grid is replaced when page 1 arrives.
        LogUtil.e("categoryId", "" + category);
        categoryId = category;
        if (productVoList != null) {
            productVoList.clear();
        }
        currentPage = 1;

        LogUtil.e("getData", "getCategoryId + " + categoryTag);
        getData();
        // Set after getData so the flag survives this request and tells a later initData not to
        // restore the category from the arguments.
        beBannerClick = true;

    }

    /**
     * 是否需要loadmore
     *
     * @param productSize
     */
    private void loadMore(int productSize) {


        // A full page means more may follow: 10 items gives true, 7 gives false.
        if (productSize >= OFFSET_TIMES) {
            isLoadmore = true;
        } else {
            isLoadmore = false;
        }


    }

    @Override
    public void scrollToTop(int position) {
        // position is only logged; the grid always jumps instantly to the first row with no
        // offset.
        if (productVoList != null && recycleview != null && secondCategoryNewsAdapter != null) {

            LogUtil.e("scrollToTop", "onTabClick + " + position + "categoryTag" + categoryTag);
            GridLayoutManagerWrapper manager = (GridLayoutManagerWrapper) recycleview.getLayoutManager();
            manager.scrollToPositionWithOffset(0, 0);
        }
    }

    /**
     * 判断是否滑动中
     * status
     * 0 is SCROLL_STATE_IDLE,滑动停止
     * 1 is SCROLL_STATE_DRAGGING, 滑动中
     * 2 is SCROLL_STATE_SETTLING
     *
     * @return
     */
    public boolean isOnScrolling() {

        // RecyclerView scroll states 0, 1 and 2 share their values with these AbsListView
        // constants, so only the idle state returns false; dragging and settling both keep true.
        boolean beOnScrolling = true;
        if (recycleview.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            beOnScrolling = false;

        } else if (recycleview.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
        } else if (recycleview.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_FLING){
        }
        return beOnScrolling;
    }
    public void scrollRV() {
        LogUtil.e("scrollRV", "" + categoryTag);
        // Animated scroll to the top, unlike the instant jump in scrollToTop; a fresh
        // RecyclerView.State is passed in place of the view's own.
        gridLayoutManager.smoothScrollToPosition(recycleview,new RecyclerView.State(),0);
    }

    @Override
    public void fliterListener(ArrayList<Integer> colorIds, ArrayList<Integer> styleIds, String minPrice, String maxPrice) {
        currentPage = 1;
        this.colorIds = colorIds;
        this.styleIds = styleIds;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        getData();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so favorite events reach this fragment
        // for its whole lifetime, even while its views are not shown.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        // Checks every loaded row and updates each one whose product id matches; no row is touched
        // when the product is not loaded.
        for (int i = 0; i < secondCategoryNewsAdapter.getProducts().size(); i++) {
            if (secondCategoryNewsAdapter.getProducts().get(i).getProductId() == favoriteEvent.id) {
                secondCategoryNewsAdapter.getProducts().get(i).setFavorite(favoriteEvent.favorite);
                secondCategoryNewsAdapter.notifyItemChanged(i);
            }

        }
    }
}
