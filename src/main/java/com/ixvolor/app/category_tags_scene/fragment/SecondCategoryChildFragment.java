/*
 * Shows one category's products in a two-column grid and loads them from the server a page at a
 * time, filtered and sorted. newInstance stores the sort tab (1 shelf time, 2 sales, 3 price), the
 * category id and the filter values in the arguments. initData reads them and calls getData, which
 * builds the request JSON and sends it through the request method chosen by categoryTag. On
 * success that method either replaces the adapter's list (page 1) or appends to it, then advances
 * currentPage. The host SecondCategoryActivity triggers reloads through the interfaces it calls
 * back on: category, sort, filter and scroll-to-top. Favorite changes posted on FavoriteBus update
 * the matching grid item.
 */
package com.ixvolor.app.category_tags_scene.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.activity.MainActivity;
import com.ixvolor.app.base.BaseFragment;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.category_tags_scene.activity.SecondCategoryActivity;
import com.ixvolor.app.category_tags_scene.adapter.SecondCategoryNewsAdapter;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.StringUtil;
import com.ixvolor.app.widgets.GridLayoutManagerWrapper;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class SecondCategoryChildFragment extends BaseFragment implements SecondCategoryActivity.ScrollToTop, SecondCategoryActivity.CategoryId, SecondCategoryActivity.SortChanged, SecondCategoryActivity.FliterListener {
    public static final String SECOND_CATEGORY_TAG = "FG_TAG";
    public static final String SECOND_CATEGORY_CATEGORY = "TAG";
    public static final String SECOND_CATEGORY_STYLEIDS = "styleIds";
    public static final String SECOND_CATEGORY_COLORIDS = "colorIds";
    public static final String SECOND_CATEGORY_MAXPRICE = "maxPrice";
    public static final String SECOND_CATEGORY_MINPRICE = "minPrice";
    public static final String SECOND_CATEGORY_SCENEIDS = "styleIds";

    /**
     * These values match categoryTag and pick the "sort" string that getData puts into the
     * request.
     */
    private static final int PUTAWAY = 1;
    private static final int SALES = 2;
    private static final int PRICE = 3;
    private RecyclerView recycleview;
    private List<ProductsBean> productVoList = new ArrayList<>();
    private SecondCategoryNewsAdapter secondCategoryNewsAdapter;
    private int categoryId;
    private int categoryTag;
    /**
     * Sent as "order". sortChanged sets it to "desc" or "asc".
     */
    private String asc = "asc";
    private int pageSize = 10;
    /**
     * One-based page index. It is advanced only after a successful response that contained
     * products, and reset to 1 before each fresh query.
     */
    private int currentPage = 1;

    /**
     * Set by loadMore: true only when the last page held at least OFFSET_TIMES items.
     */
    private boolean isLoadmore = false;
    private int loadTimes = 0;
    private final int OFFSET_TIMES = 10;
    private GridLayoutManagerWrapper gridLayoutManager;
    /**
     * True from the end of getCategoryId until the next getData. While true, initData keeps the
     * category and filters already stored instead of reading the arguments.
     */
    private boolean beBannerClick = false;
    private LinearLayout llNoData;
    private ArrayList<Integer> colorIds = null;
    private ArrayList<Integer> styleIds = null;
    private ArrayList<Integer> sceneIds = null;
    private String minPrice = null;
    private String maxPrice = null;
    /**
     * Stays empty until getData serializes a request map. The request methods return without
     * sending while it is empty.
     */
    private String paramJson = "";
    public SecondCategoryChildFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onFavoriteEvent receives events for
        // the fragment's whole lifetime.
        FavoriteBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * 分类页面传递的CategoryId,颜色ids,风格ids,场景ids,最大最小价格
     * @param categoryId
     * @param colorIds
     * @param styleIds
     * @param sceneIds
     * @param minPrice
     * @param maxPrice
     */
    public void setCategoryId(int categoryId, ArrayList<Integer> colorIds, ArrayList<Integer> styleIds, ArrayList<Integer> sceneIds, String minPrice, String maxPrice) {

        //设置新的品类ID的时候，需要清空数据
        if (productVoList != null) {
            // Clears both the fragment's list and the adapter's list, then notifies the adapter.
            // The grid is empty until the next load.
            productVoList.clear();
        }
        if (secondCategoryNewsAdapter != null && secondCategoryNewsAdapter.getProductsList() != null) {
            secondCategoryNewsAdapter.getProductsList().clear();
        }
        if(secondCategoryNewsAdapter != null){
            secondCategoryNewsAdapter.notifyDataSetChanged();
        }

        // Only stores the new query values. It neither resets currentPage nor fetches, so a later
        // getData sends them.
        this.categoryId = categoryId;
        this.colorIds= colorIds;
        this.styleIds= styleIds;
        this.sceneIds = sceneIds;
        this.minPrice = minPrice;
        this.maxPrice= maxPrice;
    }

    /**
     * page becomes categoryTag and must be 1, 2 or 3 for getData to send a request. The list keys
     * must match the ones initData reads: "colorIds", SECOND_CATEGORY_STYLEIDS and "sceneIds".
     */
    public static SecondCategoryChildFragment newInstance(int page, int categoryId,ArrayList<Integer> colorIds, ArrayList<Integer> styleIds, ArrayList<Integer> sceneIds, String minPrice, String maxPrice) {
        Bundle bundle = new Bundle();
        bundle.putInt(SECOND_CATEGORY_TAG, page);
        bundle.putInt(SECOND_CATEGORY_CATEGORY, categoryId);
        bundle.putIntegerArrayList("colorIds",colorIds);
        bundle.putIntegerArrayList(SECOND_CATEGORY_STYLEIDS,styleIds);
        bundle.putIntegerArrayList("sceneIds",sceneIds);
        bundle.putString("minPrice",minPrice);
        bundle.putString("maxPrice",maxPrice);
        SecondCategoryChildFragment secondChildFragment = new SecondCategoryChildFragment();
        secondChildFragment.setArguments(bundle);
        return secondChildFragment;
    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_second_layout, container, false);
    }

    @Override
    public void initView() {
        recycleview = (RecyclerView) findViewById(R.id.recyclerview);
        //RecycleViewDivider递归分开. 设置颜色和粗细.
        recycleview.addItemDecoration(new RecycleViewDivider(getActivity(), R.drawable.divider_second_category_child));
        ((SecondCategoryActivity) getActivity()).setCategoryId(this);
        ((SecondCategoryActivity) getActivity()).setSortChanged(this);
        ((SecondCategoryActivity) getActivity()).setScrollToTop(this);
        ((SecondCategoryActivity) getActivity()).setFliterListener(this);

        // Two spans give the two-column product grid.
        gridLayoutManager = new GridLayoutManagerWrapper(context, 2);
        recycleview.setLayoutManager(gridLayoutManager);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);

    }

    @Override
    public void initData() {

        // Created here rather than in initView, so initEvent and every request method depend on
        // initData having run first.
        secondCategoryNewsAdapter = new SecondCategoryNewsAdapter(getActivity());
        //解决RecycleView局部刷新的时候闪屏问题。
        ((SimpleItemAnimator) recycleview.getItemAnimator()).setSupportsChangeAnimations(false);

        recycleview.setAdapter(secondCategoryNewsAdapter);

        // The sort tab always comes from the arguments. The category and filters come from there
        // only when no banner choice has been stored.
        categoryTag = this.getArguments().getInt(SECOND_CATEGORY_TAG);
        if (!beBannerClick) {
            categoryId = this.getArguments().getInt(SECOND_CATEGORY_CATEGORY);
            colorIds = this.getArguments().getIntegerArrayList("colorIds");
            styleIds = this.getArguments().getIntegerArrayList(SECOND_CATEGORY_STYLEIDS);
            sceneIds = this.getArguments().getIntegerArrayList("sceneIds");
            minPrice = this.getArguments().getString("minPrice");
            maxPrice = this.getArguments().getString("maxPrice");
        }
        LogUtil.e("getData","initData + " + categoryTag );
        getData();
    }


    public void getData(){
        // Load-more is switched back on for every request. A success handler switches it off when
        // a page comes back empty.
        secondCategoryNewsAdapter.setCanLoadMore(true);
        Map<String, Object> map = new HashMap<>();
        // Every field is sent on every request, so a filter chosen earlier also applies to later
        // pages and sorts.
        map.put("id", categoryId);
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        map.put("order", asc);
//      根据之前用户选择的，第二次加载时，丢进去。
        map.put("colorIds", colorIds);
        map.put("styleIds", styleIds);
        map.put("sceneIds", sceneIds);
        map.put("minPrice", minPrice);
        map.put("maxPrice", maxPrice);
        // Each tab adds its own "sort" value before serializing. If categoryTag is outside 1..3,
        // nothing is sent and paramJson keeps its last value.
        switch (categoryTag) {
            case PUTAWAY:
                map.put("sort", "onShelfTime");
                paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAG","paramJson" +paramJson);
                getSecondCategoryNews();
                break;
            case SALES:
                map.put("sort", "sales");
                paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAG","paramJson" +paramJson);
                getSecondCategorySales();
                break;
            case PRICE:
                map.put("sort", "price");
                paramJson = new Gson().toJson(map);
                LogUtil.i("TAGTAG","paramJson" +paramJson);
                getSecondCategoryPrice();
                break;
        }
        // Cleared after every request so that only the getCategoryId call that follows can set it
        // again.
        beBannerClick = false;
    }


    private void getSecondCategoryNews() {

        // Skips the request if no JSON has been built yet or the Retrofit interface is absent.
        if(StringUtil.isNullOrEmpty(paramJson)|| retrofitInterface == null){
            return;
        }
        Call<ResponseBody> call = retrofitInterface.getProductInCategory(paramJson,sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler,call,HttpResponseParser.TYPE_PRODUCT_IN_CATEGORY,httpResponseErrorCallback,new HttpResponseSuccessCallback(){

            @Override
            public void onSuccess(Object object) {
                // Trace with pageSize 10: page 1 returns 10 items, so the list is replaced,
                // isLoadmore becomes true and currentPage becomes 2. Page 2 returns 3 items, so
                // they are appended, isLoadmore becomes false and currentPage becomes 3. Page 3
                // returns none, so load-more is switched off and currentPage stays 3.
                ProductBean productInCategoryBean = (ProductBean)object;
                productVoList = productInCategoryBean.getProducts();            //防止第二次或者第三次获得数据小于10的情况，这样使得无效的finishLoadmore出现
                if (productVoList == null || productVoList.size() == 0) {
                    secondCategoryNewsAdapter.setCanLoadMore(false);
                }

                //下拉和进去的时候就需要重新设置之前的数据。
                if (currentPage <= 1) {
                    if (productVoList == null || productVoList.size() == 0) {
                        recycleview.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        // An empty first page shows the no-data view and returns early. This skips
                        // hiding the load-more indicator and the final notify.
                        return;
                    } else {
                        recycleview.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        int size = secondCategoryNewsAdapter.getProductsList().size();
                        secondCategoryNewsAdapter.getProductsList().clear();

                        secondCategoryNewsAdapter.notifyItemRangeRemoved(0, size - 1);

                    }
                    secondCategoryNewsAdapter.getProductsList().addAll(productVoList);
                    secondCategoryNewsAdapter.notifyDataSetChanged();
                    //设置loadmore
                    loadMore(productVoList.size());
                    // Advanced only after the page has been shown, so the next getData asks for
                    // the following page.
                    currentPage++;
                } else {
                    //表示产品列表目录中还有商品
                    if (productVoList != null && productVoList.size() > 0) {
                        secondCategoryNewsAdapter.getProductsList().addAll(productVoList);
                        //设置loadmore
                        loadMore(productVoList.size());
                        currentPage++;
                    } else {
                        // An empty later page leaves currentPage where it is.
                        isLoadmore = false;
                    }
                }
                // 取消加载更多图标的显示
                secondCategoryNewsAdapter.setLoadMore(false);
                secondCategoryNewsAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Sends the same request as getSecondCategoryNews and handles the response the same way. The
     * ordering differs only through the "sort" value getData put into paramJson.
     */
    private void getSecondCategorySales() {
        if(StringUtil.isNullOrEmpty(paramJson)|| retrofitInterface == null){
            return;
        }

        Call<ResponseBody> call = retrofitInterface.getProductInCategory(paramJson,sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler,call,HttpResponseParser.TYPE_PRODUCT_IN_CATEGORY,httpResponseErrorCallback,new HttpResponseSuccessCallback(){

            @Override
            public void onSuccess(Object object) {
                ProductBean productInCategoryBean = (ProductBean)object;
                productVoList = productInCategoryBean.getProducts();            //防止第二次或者第三次获得数据小于10的情况，这样使得无效的finishLoadmore出现
                if (productVoList == null || productVoList.size() == 0) {
                    secondCategoryNewsAdapter.setCanLoadMore(false);
                }

                //下拉和进去的时候就需要重新设置之前的数据。
                if (currentPage <= 1) {
                    if (productVoList == null || productVoList.size() == 0) {
                        recycleview.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        recycleview.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        int size = secondCategoryNewsAdapter.getProductsList().size();
                        secondCategoryNewsAdapter.getProductsList().clear();

                        secondCategoryNewsAdapter.notifyItemRangeRemoved(0, size - 1);

                    }
                    secondCategoryNewsAdapter.getProductsList().addAll(productVoList);
                    secondCategoryNewsAdapter.notifyDataSetChanged();
                    //设置loadmore
                    loadMore(productVoList.size());
                    currentPage++;
                } else {
                    //表示产品列表目录中还有商品
                    if (productVoList != null && productVoList.size() > 0) {
                        secondCategoryNewsAdapter.getProductsList().addAll(productVoList);
                        //设置loadmore
                        loadMore(productVoList.size());
                        currentPage++;
                    } else {
                        isLoadmore = false;
                    }
                }

                // 取消加载更多图标的显示
                secondCategoryNewsAdapter.setLoadMore(false);
                secondCategoryNewsAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Follows the same flow as the other two request methods. The JSON carries "sort" set to
     * "price" and the "order" chosen by sortChanged.
     */
    private void getSecondCategoryPrice() {
        if(StringUtil.isNullOrEmpty(paramJson)|| retrofitInterface == null){
            return;
        }

        Call<ResponseBody> call = retrofitInterface.getProductInCategory(paramJson,sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler,call,HttpResponseParser.TYPE_PRODUCT_IN_CATEGORY,httpResponseErrorCallback,new HttpResponseSuccessCallback(){

            @Override
            public void onSuccess(Object object) {
                ProductBean productInCategoryBean = (ProductBean)object;
                productVoList = productInCategoryBean.getProducts();            //防止第二次或者第三次获得数据小于10的情况，这样使得无效的finishLoadmore出现
                if (productVoList == null || productVoList.size() == 0) {
                    secondCategoryNewsAdapter.setCanLoadMore(false);
                }

                //下拉和进去的时候就需要重新设置之前的数据。
                if (currentPage <= 1) {
                    if (productVoList == null || productVoList.size() == 0) {
                        recycleview.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        recycleview.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        int size = secondCategoryNewsAdapter.getProductsList().size();
                        secondCategoryNewsAdapter.getProductsList().clear();

                        secondCategoryNewsAdapter.notifyItemRangeRemoved(0, size - 1);

                    }
                    secondCategoryNewsAdapter.getProductsList().addAll(productVoList);
                    secondCategoryNewsAdapter.notifyDataSetChanged();
                    //设置loadmore
                    loadMore(productVoList.size());
                    currentPage++;
                } else {
                    //表示产品列表目录中还有商品
                    if (productVoList != null && productVoList.size() > 0) {
                        secondCategoryNewsAdapter.getProductsList().addAll(productVoList);
                        //设置loadmore
                        loadMore(productVoList.size());
                        currentPage++;
                    } else {
                        isLoadmore = false;
                    }
                }

                // 取消加载更多图标的显示
                secondCategoryNewsAdapter.setLoadMore(false);
                LogUtil.e("productvolistSize",secondCategoryNewsAdapter.getProductsList().size() + "");
                secondCategoryNewsAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void initEvent() {

        // getData reuses the current currentPage, which the last successful response already
        // advanced, so scrolling requests the next page.
        secondCategoryNewsAdapter.setOnLoadMoreListener(new SecondCategoryNewsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                LogUtil.e("getData","scroll to load more + " + categoryTag );
                getData();
            }
        });
        secondCategoryNewsAdapter.setOnItemClickListener(new SecondCategoryNewsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( int id) {
                Intent intent = new Intent();
                // Opens the details screen for the tapped product with request code 5000.
                intent.putExtra("productId",id);
                intent.setClass(context,ProductDetailsActivity.class);
                startActivityForResult(intent,5000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_no_data:
                //跳转到主页。
                Intent intent = new Intent();
                intent.setClass(getActivity(), MainActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes an existing MainActivity instance in the task come
                // forward and closes the activities above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
        }

    }


    @Override
    public void sortChanged(boolean beUpSort) {

        // true sends "desc" and false sends "asc".
        if(beUpSort){
            asc = "desc";
        } else{
            asc = "asc";
        }
        // Any sort change switches to the price tab (3) and restarts from page 1.
        categoryTag = 3;
        currentPage = 1;
        LogUtil.e("getData","sortChanged + " + categoryTag );
        getData();
    }

    @Override
    public void getCategoryId(int category) {
        LogUtil.e("categoryId", "" + category);
        // Unlike setCategoryId, this fetches at once. The adapter's list is replaced only if the
        // first page is not empty.
        categoryId = category;
        if (productVoList != null) {
            productVoList.clear();
        }
        currentPage = 1;
        LogUtil.e("getData","getCategoryId + " + categoryTag );
        getData();
        // Set after getData has cleared it, so a following initData keeps this category instead of
        // the one in the arguments.
        beBannerClick = true;
    }

    private void loadMore(int size) {
        // Example: a page of 10 sets true, and a page of 7 sets false.
        if (size >= OFFSET_TIMES) {
            isLoadmore = true;
        } else {
            isLoadmore = false;
        }
    }

    @Override
    public void scrollToTop(int position) {
        // Returns without acting if the view or adapter has not been created yet.
        if (productVoList == null || recycleview == null || secondCategoryNewsAdapter == null) {
            return;
        }
        LogUtil.e("scrollToTop","onTabClick + " + position + "categoryTag" +categoryTag);
        GridLayoutManagerWrapper layoutManager = (GridLayoutManagerWrapper) recycleview.getLayoutManager();
        // Jumps to item 0 with no animation. scrollRV is the animated alternative.
        layoutManager.scrollToPositionWithOffset(0,0);
    }

    public boolean isOnScrolling(){
        boolean onScrolling = true;
        // RecyclerView scroll states are 0 idle, 1 dragging and 2 settling. Only idle gives false.
        switch (recycleview.getScrollState()){
            case 0:
                onScrolling = false;
                break;
            case 1: // dradding;
                break;
            case 2:  // fliing;
        }
        return onScrolling;
    }
    //平滑滚动到顶部
    public void scrollRV() {
        LogUtil.e("scrollRV",""+ categoryTag);
        gridLayoutManager.smoothScrollToPosition(recycleview, new RecyclerView.State(), 0);
    }

    @Override
    public void fliterListener(ArrayList<Integer> colorIds, ArrayList<Integer> styleIds, String minPrice, String maxPrice) {
        // The filter callback replaces colors, styles and prices, keeps sceneIds, and reloads from
        // page 1.
        currentPage = 1;
        this.colorIds = colorIds;
        this.styleIds = styleIds;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        getData();

    }
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent){
        // Updates only the first item with the event's product id and redraws just that row.
        for(int i=0;i<secondCategoryNewsAdapter.getProductsList().size();i++){
            if(secondCategoryNewsAdapter.getProductsList().get(i).getProductId() == favoriteEvent.id){
                secondCategoryNewsAdapter.getProductsList().get(i).setFavorite(favoriteEvent.favorite);
                secondCategoryNewsAdapter.notifyItemChanged(i);
                break;
            }
        }
    }
}
