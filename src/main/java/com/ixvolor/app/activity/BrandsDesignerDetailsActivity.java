/*
 * Shows a detail page for either a brand or a designer, picked by the source string that initView
 * reads from a view-link URI or from the intent extras. initData creates both adapters and calls
 * getData. getData fetches the detail, puts it first in the list, then chains the first product
 * page. The scroll listener asks for later pages, and pull-to-refresh clears both lists and starts
 * over. The map and paramJson fields are shared by the detail, product and favorite requests.
 * currentPage, totalPage and loadingPage coordinate paging, and onError rolls them back. A
 * favorite toggle posts a FavoriteEvent on FavoriteBus, which this activity also subscribes to so
 * it can update matching product items.
 */
package com.ixvolor.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.BrandsDetailsAdapter;
import com.ixvolor.app.adapter.DesignersDetailsAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.BrandBean;
import com.ixvolor.app.bean.DesignerBean;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductsBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.personal_center.activity.LoginActivity;
import com.ixvolor.app.product_details.ProductDetailsActivity;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;

public class BrandsDesignerDetailsActivity extends BaseActivity {
    /**
     * These are the two values the TYPE extra and the source field can hold. Every branch in
     * getData, getProductBy*, onClick and like tests only these, so any other source loads and
     * shows nothing.
     */
    private static final String TYPE_BRAND = "BRAND";
    private static final String TYPE_DESIGNER = "DESIGNER";
    private static final String TYPE = "TYPE";
    /**
     * This key is read first as a String extra and then as an int extra, so callers may pass the
     * id either way.
     */
    private static final String ID = "id";
    private static final String PRODUCT_ID = "productId";
    private static final String DESIGNER_ID = "designerId";
    private static final String BRAND_ID = "brandId";
    /**
     * The brand or designer id sent in every request and used in share links. It stays 0 when a
     * link carries no parsable id.
     */
    private int id;
    private String source;
    /**
     * Holds the request body fields. getData builds it with a single id key, and getProductBy*
     * later add pageSize and currentPage to the same map, so each paramJson rebuilt from it
     * carries the id plus any paging fields added so far.
     */
    private Map<String, Integer> map;
    private String paramJson;
    /**
     * The page number counts from 1. The scroll listener raises it before a request, a successful
     * response overwrites it with the server's currentPage, and onError lowers it again if the
     * page load failed.
     */
    private int currentPage = 1;
    private int pageSize = 10;
    /**
     * Taken only from the page-1 response and compared with currentPage to decide whether
     * scrolling may request another page.
     */
    private int totalPage;
    /**
     * Stays true from the moment a next-page request is fired until its success or onError, so the
     * scroll listener cannot start a second page load meanwhile.
     */
    private boolean loadingPage;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as an application
     * context. The designer variant below differs only in the TYPE value.
     */
    public static void startBrandActivity(Context context, int id) {
        Intent intent = new Intent();
        intent.putExtra(TYPE, TYPE_BRAND);
        intent.putExtra(ID, id);
        intent.setClass(context, BrandsDesignerDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startDesignerActivity(Context context, int id) {
        Intent intent = new Intent();
        intent.putExtra(TYPE, TYPE_DESIGNER);
        intent.putExtra(ID, id);
        intent.setClass(context, BrandsDesignerDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns 0 for any text that is not an int. Integer.parseInt(null) throws
     * NumberFormatException too, so a missing value also gives 0.
     */
    private static int parseLinkId(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * read the id and type and init view
     */
    @Override
    public void initView() {
        //set layout
        setContentView(R.layout.activity_brands_designer__details_layout);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        // A view-link start carries no TYPE or ID extras, so both source and id must come from the
        // URI.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) { // opened from a link
            Uri uri = getIntent().getData();
            if (uri != null) {
                // This is the query form: the text contains "?" and "id=". If "brand" appears
                // anywhere in the URI, the page is a brand, otherwise it is a designer. For
                // example, brand?id=12 gives brand 12.
                if (uri.toString().contains("id=") && uri.toString().contains("?")) {
                    if (uri.toString().contains("brand")) {
                        id = parseLinkId(uri.getQueryParameter("id"));
                        source = TYPE_BRAND;
                    } else {
                        id = parseLinkId(uri.getQueryParameter("id"));
                        source = TYPE_DESIGNER;
                    }
                } else {
                    // This is the path form: the first segment containing "brand" or "designer"
                    // picks the type, and the segment after it is the id. For example, segments
                    // [brand, 35] give brand 35, and [designer] alone gives designer 0. If no
                    // segment matches, source stays null and id stays 0.
                    List<String> pathSegments = uri.getPathSegments();
                    for (int i = 0; i < pathSegments.size(); i++) {
                        if (pathSegments.get(i).contains("brand")) {
                            id = parseLinkId(i + 1 < pathSegments.size() ? pathSegments.get(i + 1) : null);
                            source = TYPE_BRAND;
                            break;
                        }
                        if (pathSegments.get(i).contains("designer")) {
                            id = parseLinkId(i + 1 < pathSegments.size() ? pathSegments.get(i + 1) : null);
                            source = TYPE_DESIGNER;
                            break;
                        }
                    }
                }
                LogUtil.e("Action_URL", uri.toString());
            }
        } else {// started with type and id extras
            // A non-empty string ID extra is parsed. Otherwise the int extra is read, with 0 as
            // the default.
            source = getIntent().getStringExtra(TYPE);
            if (TextUtils.isEmpty(getIntent().getStringExtra(ID))) {
                id = getIntent().getIntExtra(ID, 0);
            } else {
                id = Integer.parseInt(getIntent().getStringExtra(ID));
            }
        }
        LogUtil.i("TAGTAGTAG", "id = " + id);
        recyclerView = (RecyclerView) findViewById(R.id.rv_brands);
        // There are two columns, and the span lookup lets position 0 take both. getData always
        // adds the detail bean first, so the header spans the row and products sit two per row.
        gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 ? 2 : 1;
            }
        });
        recyclerView.addItemDecoration(new RecycleViewDivider(BrandsDesignerDetailsActivity.this, R.drawable.divider_second_category_child));
        recyclerView.setLayoutManager(gridLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any source other than brand, null included, is counted as a designer page view.
        if(TYPE_BRAND.equals(source)){
            MobclickAgent.onEvent(this,"Brands_Detail_Page"); //统计品牌详情量
        }else{
            MobclickAgent.onEvent(this,"Designers_Detail_Page"); //统计视觉盟主详情量
        }
    }

    @Override
    public void initData() {
        // Both adapters are created whatever the type, because onRefresh and onFavoriteEvent touch
        // both lists.
        brandsDetailsAdapter = new BrandsDetailsAdapter(this);
        designersDetailsAdapter = new DesignersDetailsAdapter(this);
        swipeRefreshLayout.setProgressViewOffset(false, 0, 30);
        // The spinner stays on until the first product-page success or onError turns it off.
        swipeRefreshLayout.setRefreshing(true);
        getData();
    }

    /**
     * The product request is only started inside the detail success callback, so the detail bean
     * always lands at position 0 before any product. The favorite check runs alongside, and only
     * when a session token exists. Both branches tag their detail bean with BrandsDetailsAdapter's
     * ITEM_TYPE_DESC ordinal.
     */
    private void getData() {
        Call<ResponseBody> call;
        if (TYPE_BRAND.equals(source)) {
            recyclerView.setAdapter(brandsDetailsAdapter);
            // A fresh map drops paging keys left from earlier requests. getProductByBrand adds
            // them back.
            map = new HashMap<>();
            map.put(BRAND_ID, id);
            paramJson = new Gson().toJson(map);
            call = retrofitInterface.getBrandDetail(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_BRAND, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    LogUtil.i("TAGTAGTAG", "详情");
                    brandBean = (BrandBean) object;
                    brandBean.setModuleType(BrandsDetailsAdapter.ITEM_TYPE.ITEM_TYPE_DESC.ordinal());
                    brandsDetailsAdapter.getList().add(brandBean);
                    // These fields feed the share button in onClick. Until this response arrives
                    // they are null.
                    targetUrl = "https://m.shop.example/brand/" + id;
                    imageUrl = brandBean.getBrandLogoImg();
                    descText = brandBean.getBrandDesc();
                    brandName = brandBean.getBrandCname();
                    getProductByBrand();
                }
            });
            // With no session token the favorite check is skipped and the like icon keeps its
            // layout image.
            if (!TextUtils.isEmpty(sessionToken)) {
                isUserFavoriteBrand();
            }
        } else if (TYPE_DESIGNER.equals(source)) {
            recyclerView.setAdapter(designersDetailsAdapter);
            map = new HashMap<>();
            map.put(DESIGNER_ID, id);
            paramJson = new Gson().toJson(map);
            call = retrofitInterface.getDesignerDetail(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_DESIGNER, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    designerBean = (DesignerBean) object;
                    designerBean.setModuleType(BrandsDetailsAdapter.ITEM_TYPE.ITEM_TYPE_DESC.ordinal());
                    designersDetailsAdapter.getList().add(designerBean);
                    designerTargetUrl = "https://m.shop.example/designer/" + id;
                    designerImageUrl = designerBean.getDesignerPhoto();
                    designerDescText = designerBean.getDesignerDesc();
                    designerName = designerBean.getDesignerName();
                    getProductByDesigner();
                }
            });
            if (!TextUtils.isEmpty(sessionToken)) {
                isUserFavoriteDesigner();
            }
        }
    }

    /**
     * Adds the paging fields to the shared map and requests one page. On success it stops the
     * spinner, records totalPage on page 1, tags each product as ITEM_TYPE_LIST, appends the
     * products, takes the server's currentPage, clears loadingPage and redraws the whole list.
     */
    private void getProductByDesigner() {
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        paramJson = new Gson().toJson(map);
        LogUtil.i("TAGTAG", "paramJson = =" + paramJson);
        Call<ResponseBody> productByDesigner = retrofitInterface.getProductByDesigner(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, productByDesigner, HttpResponseParser.TYPE_DESIGNER_PRODUCT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductBean productBean = (ProductBean) object;
                // Only page 1 sets totalPage. For example, with totalPage 3, scrolling fetches
                // pages 2 and 3, and then 3 < 3 fails, so no more loads fire.
                if (currentPage == 1) {
                    totalPage = productBean.getTotalPage();
                }
                if (null != productBean.getProductVoList() && productBean.getProductVoList().size() > 0) {
                    for (int i = 0; i < productBean.getProductVoList().size(); i++) {
                        productBean.getProductVoList().get(i).setModuleType(BrandsDetailsAdapter.ITEM_TYPE.ITEM_TYPE_LIST.ordinal());
                    }
                }
                // A null product list appends nothing, but page state and loadingPage are still
                // updated below.
                if (null != productBean.getProductVoList()) {
                    designersDetailsAdapter.getList().addAll(productBean.getProductVoList());
                }
                currentPage = productBean.getCurrentPage();
                loadingPage = false;
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                designersDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Does the same as getProductByDesigner, but against the brand product endpoint and the brand
     * adapter.
     */
    private void getProductByBrand() {
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        paramJson = new Gson().toJson(map);
        Call<ResponseBody> responseBodyCall = retrofitInterface.getProductByBrand(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        LogUtil.i("TAGTAG", "paramJson = " + paramJson);
        HttpThreadLauncher.execute(handler, responseBodyCall, HttpResponseParser.TYPE_BRAND_PRODUCT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.i("TAGTAG", "列表");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                ProductBean productBean = (ProductBean) object;
                if (currentPage == 1) {
                    totalPage = productBean.getTotalPage();
                }
                if (null != productBean.getProductVoList() && productBean.getProductVoList().size() > 0) {
                    for (int i = 0; i < productBean.getProductVoList().size(); i++) {
                        productBean.getProductVoList().get(i).setModuleType(BrandsDetailsAdapter.ITEM_TYPE.ITEM_TYPE_LIST.ordinal());
                    }
                }
                if (null != productBean.getProductVoList()) {
                    brandsDetailsAdapter.getList().addAll(productBean.getProductVoList());
                }
                currentPage = productBean.getCurrentPage();
                loadingPage = false;
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                brandsDetailsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the current paramJson, which holds the brand id and, once products were requested, the
     * paging fields too. It sets the like icon to liked or brand_like from the returned flag.
     */
    private void isUserFavoriteBrand() {
        Call<ResponseBody> call = retrofitInterface.isUserFavoriteBrand(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_IS_FAVORITE_BRAND, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                if (isFavoriteBean.isFavorite()) {
                    ivLike.setImageResource(R.drawable.liked);
                } else {
                    ivLike.setImageResource(R.drawable.brand_like);
                }
            }
        });
    }

    /**
     * Follows the same pattern as isUserFavoriteBrand, using the designer endpoint and the parser
     * type passed as a literal.
     */
    private void isUserFavoriteDesigner() {
        Call<ResponseBody> call = retrofitInterface.isUserFavoriteDesigner(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
        HttpThreadLauncher.execute(handler, call, 22, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                if (isFavoriteBean.isFavorite()) {
                    ivLike.setImageResource(R.drawable.liked);
                } else {
                    ivLike.setImageResource(R.drawable.brand_like);
                }
            }
        });
    }

    @Override
    public void initEvent() {
        // All three buttons route to onClick, where the view id picks the action.
        ivBack.setOnClickListener(this);
        ivLike.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        // Tapping a product opens its detail screen with the product id under request code 6000.
        // The designer adapter below does the same.
        brandsDetailsAdapter.setOnItemClickListener(new BrandsDetailsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                Intent intent = new Intent();
                intent.putExtra(PRODUCT_ID, id);
                intent.setClass(BrandsDesignerDetailsActivity.this, ProductDetailsActivity.class);
                startActivityForResult(intent, 6000);
            }
        });

        designersDetailsAdapter.setOnItemClickListener(new DesignersDetailsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int id) {
                Intent intent = new Intent();
                intent.putExtra(PRODUCT_ID, id);
                intent.setClass(BrandsDesignerDetailsActivity.this, ProductDetailsActivity.class);
                startActivityForResult(intent, 6000);
            }
        });
        // A next page is requested only when scrolling settles to idle within the last two items,
        // more pages remain and no load is pending. For example, with 21 items (header plus 20
        // products), the last visible position must be at least 19. loadingPage and the page
        // increment are set before the request, so onError can undo them.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastVisibleItemPosition = gridLayoutManager.findLastVisibleItemPosition();
                int itemCount = gridLayoutManager.getItemCount();
                if (lastVisibleItemPosition >= itemCount - 2 && newState == RecyclerView.SCROLL_STATE_IDLE && currentPage < totalPage && !loadingPage) {
                    loadingPage = true;
                    currentPage += 1;
                    if (TYPE_DESIGNER.equals(source)) {
                        getProductByDesigner();
                    }
                    if (TYPE_BRAND.equals(source)) {
                        getProductByBrand();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Resets to page 1 and empties both lists before getData reloads the header and the first
        // page. Because currentPage is 1 again, totalPage is recomputed from the new first
        // response.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                brandsDetailsAdapter.getList().clear();
                designersDetailsAdapter.getList().clear();
                brandsDetailsAdapter.notifyDataSetChanged();
                designersDetailsAdapter.notifyDataSetChanged();
                getData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                if (TYPE_BRAND.equals(source)) {
                    // The name, description and image come from the detail response stored in
                    // getData, while the share link is built from the current id.
                    Utils.share(this, brandName, descText, new UMImage(this, imageUrl), "https://m.shop.example/brand/" + id);
                } else if (TYPE_DESIGNER.equals(source)) {
                    Utils.share(this, designerName, designerDescText, new UMImage(this, designerImageUrl), "https://m.shop.example/designer/" + id);
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_like:
                // Without a session token the login screen opens instead. Otherwise the favorite
                // request is sent.
                if (TextUtils.isEmpty(sessionToken)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    like();
                }
                break;
            default:
        }
    }

    /**
     * Sends the favorite request with the current paramJson. The icon follows the favorite state
     * the server returns, rather than a local toggle. The new state is then posted on FavoriteBus
     * with this brand or designer id, so other listeners can update.
     */
    private void like() {
        Call<ResponseBody> call;
        if (TYPE_BRAND.equals(source)) {
            call = retrofitInterface.favoriteBrand(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_UPDATE_FAVORITE_BRAND, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                    if (isFavoriteBean.isFavorite()) {
                        ivLike.setImageResource(R.drawable.liked);
                    } else {
                        ivLike.setImageResource(R.drawable.brand_like);
                    }
                    FavoriteBus.getDefault().post(new FavoriteEvent(id, isFavoriteBean.isFavorite()));
                }
            });
        } else if (TYPE_DESIGNER.equals(source)) {
            call = retrofitInterface.favoriteDesigner(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_UPDATE_FAVORITE_DESIGNER, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                    if (isFavoriteBean.isFavorite()) {
                        ivLike.setImageResource(R.drawable.liked);
                    } else {
                        ivLike.setImageResource(R.drawable.brand_like);
                    }
                    FavoriteBus.getDefault().post(new FavoriteEvent(id, isFavoriteBean.isFavorite()));
                }
            });
        }
    }

    /**
     * Both adapters exist for the whole activity life, but only the one matching source is
     * attached to the list.
     */
    private BrandsDetailsAdapter brandsDetailsAdapter;
    private DesignersDetailsAdapter designersDetailsAdapter;
    private ImageView ivBack;
    private BrandBean brandBean;
    private DesignerBean designerBean;
    private RecyclerView recyclerView;
    private ImageView ivLike;
    private ImageView ivShare;
    private GridLayoutManager gridLayoutManager;

    /**
     * These hold share text and images for brand and designer pages, filled in the detail success
     * callbacks. targetUrl and designerTargetUrl are assigned there too.
     */
    private String descText;
    private String designerDescText;
    private String imageUrl;
    private String designerImageUrl;
    private String targetUrl;
    private String designerTargetUrl;
    private String brandName;
    private String designerName;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with FavoriteBus in onCreate, paired with unregister in onDestroy, so the bus
        // keeps no reference to the activity after it is destroyed.
        FavoriteBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        FavoriteBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Scans each adapter's list for the first ProductsBean whose productId equals the event id,
     * sets its favorite flag, and redraws only that position. Non-product items such as the detail
     * header never match because of the instanceof test.
     */
    @Subscribe
    public void onFavoriteEvent(FavoriteEvent favoriteEvent) {
        for (int i = 0; i < brandsDetailsAdapter.getList().size(); i++) {
            if (brandsDetailsAdapter.getList().get(i) instanceof ProductsBean && ((ProductsBean) brandsDetailsAdapter.getList().get(i)).getProductId() == favoriteEvent.id) {
                ((ProductsBean) brandsDetailsAdapter.getList().get(i)).setFavorite(favoriteEvent.favorite);
                brandsDetailsAdapter.notifyItemChanged(i);
                break;
            }
        }
        for (int i = 0; i < designersDetailsAdapter.getList().size(); i++) {
            if (designersDetailsAdapter.getList().get(i) instanceof ProductsBean && ((ProductsBean) designersDetailsAdapter.getList().get(i)).getProductId() == favoriteEvent.id) {
                ((ProductsBean) designersDetailsAdapter.getList().get(i)).setFavorite(favoriteEvent.favorite);
                designersDetailsAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Stops the spinner, guarding against a null view in case an error arrives before initView. If
     * a page load was pending, it reverts the increment, so the next idle scroll retries the same
     * page. For example, if page 2 fails, currentPage goes back to 1 and loadingPage to false.
     * Base handling then runs.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (loadingPage) {
            loadingPage = false;
            currentPage -= 1;
        }
        super.onError(resCode, resMsg);
    }
}
