/*
 * Shows one product's detail page and drives purchase from it. The product id comes from a VIEW
 * deep link or an intent extra; onResume and pull-to-refresh call loadGoodsInfo, whose success
 * fills the page and then chains the related-products, comment and spec requests. The spec request
 * builds a ProductStandardsAdapter whose listeners write the chosen SKU into productsBean and
 * productQty, which the add-to-cart and buy-now popup reads; choosing a SKU also repoints
 * productId and paramJson at it. paramJson, productsBean, currentPage and totalPage are mutable
 * state shared by these callbacks.
 */
package com.ixvolor.app.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvolor.app.widgets.AlertView.AlertView;
import com.ixvolor.app.widgets.AlertView.OnItemClickListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.Unicorn;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixvolor.app.R;
import com.ixvolor.app.adapter.ParamsHintExpandableAdapter;
import com.ixvolor.app.adapter.ProductCommentAdapter;
import com.ixvolor.app.adapter.ProductIvTvDescAdapter;
import com.ixvolor.app.adapter.ProductStandardsAdapter;
import com.ixvolor.app.adapter.RelatedProductsAdapter;
import com.ixvolor.app.base.BaseActivity;
import com.ixvolor.app.bean.GoodsDetailsBean;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductCommentBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.bean.RecycleViewItemData;
import com.ixvolor.app.bean.SignInfo;
import com.ixvolor.app.bean.UtilColorBean;
import com.ixvolor.app.bean.UtilStandardBean;
import com.ixvolor.app.eventbus.FavoriteBus;
import com.ixvolor.app.eventbus.FavoriteEvent;
import com.ixvolor.app.eventbus.QiYuMessageBus;
import com.ixvolor.app.eventbus.QiYuMessageEvent;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.ErrorCode;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.SharePreferenceTools;
import com.ixvolor.app.util.Utils;
import com.ixvolor.app.viewholders.NetworkImageHolderView;
import com.ixvolor.app.widgets.CircleImageView;
import com.ixvolor.app.widgets.ExpandableListViewInScrollView;
import com.ixvolor.app.widgets.MySwipeRefreshLayout;
import com.ixvolor.app.widgets.NougatPopupWindow;
import com.ixvolor.app.widgets.itemdecoration.RecycleViewDivider;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品详情页
 */

public class ProductDetailsActivity extends BaseActivity implements UMShareListener {
    /**
     * Serves as both the intent extra key and the JSON field name in request bodies, so renaming
     * it changes what callers must send and what the server receives.
     */
    public static final String PRODUCT_ID = "productId";
    /**
     * Result code set by changeFavoriteStatus together with the likeState and stateChanged extras,
     * so the caller can refresh its own favorite display.
     */
    public static final int LIKESTATE = 10087;
    private static final String ID = "id";
    private static final String TYPE = "TYPE";
    private static final String TYPE_DESIGNER = "DESIGNER";
    private static final String TYPE_BRAND = "BRAND";
    private ConvenientBanner convenientBanner;
    private RecyclerView rvIvTvDesc;
    private RecyclerView rvParams, rvRelatedProducts;
    private RecyclerView rvProductComments;
    private ExpandableListViewInScrollView expandableListView;
    private ImageView ivLike, ivBrand, ivDesigner, ivCart, ivService;
    private CircleImageView ciTopBack;
    private CircleImageView ciShare;
    private RelativeLayout relativeLayout, rlMoreComment;
    private LinearLayout linearLayout, llService, llRelated;
    private TextView tvProductName, tvBuyNow, tvAddToCart, tvBrandName, tvDesignerName,
            tvOriginalPrice, tvSellPrice, tvProductDesc;
    private TextView tvPopupProductName, tvPopupProductSize, tvPopupProductPrice, tvBuy,tvRangeTimae;
    private TextView tvQuality, tvTag, tvCommentMore, tvPrice;
    private LinearLayout llProductDetailsDesigner;
    private ImageView ivPopupProduct, ivClosePopup;

    private NougatPopupWindow popupWindow;
    private int popupWidth, popupHeight;
    private LinearLayoutManager layoutManager;
    private ProductIvTvDescAdapter productIvTvDescAdapter;
    private ParamsHintExpandableAdapter paramsHintExpandableAdapter;
    private ProductStandardsAdapter productStandardsAdapter;
    private ProductCommentAdapter productCommentAdapter;

    private ArrayList<RecycleViewItemData> paramsList;
    private ArrayList<RecycleViewItemData> hintList;
    private RecycleViewItemData itemData;
    private View contentView;

    private GoodsDetailsBean goodsDetailsBean;
    private ProductStandardsBean productStandardsBean;
    private ImageViewActivity imageViewActivity;
    private Intent intent;
    /**
     * Filled by getLocationInWindow in addToCartAnimation with the cart icon's x and y, which
     * become the end point of the flying image.
     */
    private int[] cartLocation = new int[2];
    /**
     * Paging state for the related-products strip: currentPage starts at 1 and moves forward as
     * the user scrolls to the end; each page asks for five items.
     */
    private int currentPage = 1, pageSize = 5;
    /**
     * Starts as the id from the launching intent and is replaced by the chosen SKU's id in
     * showResultProduct, so later reloads, favorite checks and comment queries follow that SKU.
     */
    private int productId;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Request body reused by several calls and rebuilt in initData, getProductComment,
     * showResultProduct and the buy-now click, so each request sends whatever was written last.
     */
    private String paramJson, productQtyInCart;
    /**
     * Set only from the first related-products page; the scroll listener stops asking for pages
     * once currentPage reaches it.
     */
    private int totalPage;
    private RelatedProductsAdapter relatedProductsAdapter;
    /**
     * Quantity as text, because the adapter's quantity listener reports a String; parsed with
     * Integer.parseInt when added to the cached cart count.
     */
    private String productQty = "1";
    private LinearLayout rlCuXiao;      //促销
    private TextView tvXianGouTag;        //限购描述
    private TextView tvCuXiaoTag;         // 促销描述
    private TextView wptTag;   // wpt标识
    private View cuXiaoView,view;
    private LinearLayout llLost;
    private TextView tvUnreadMsg;
    private LinearLayout llProcuctComment;
    private LinearLayout linearLayouts;


    /**
     * Inflates the layout, resolves productId and binds every view; deep-link parsing errors are
     * caught and logged, leaving productId at 0.
     */
    @Override
    public void initView() {
        setContentView(R.layout.activity_products_details_layout);
        intent = getIntent();
        // A VIEW intent is a link opened from outside the app; the id is read either from an id
        // query parameter or from the path segment after one containing item.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    LogUtil.e("uri", uri.toString());
                    // Both the id= text and a question mark must be present for the query form;
                    // for a link ending in ?id=123 the id parameter parses to 123.
                    if (uri.toString().contains("id=") && uri.toString().contains("?")) {
                        productId = Integer.parseInt(uri.getQueryParameter(ID));
                    } else {
                        // Path form: for segments item and 123 the loop finds item at index 0 and
                        // parses index 1, giving 123; a matching segment with nothing after it
                        // throws inside the try and productId stays 0.
                        List<String> pathSegments = uri.getPathSegments();
                        for (int i = 0; i < pathSegments.size(); i++) {
                            if (pathSegments.get(i).contains("item")) {
                                productId = Integer.parseInt(pathSegments.get(i + 1));
                                LogUtil.e("productid", productId + "");
                                break;
                            }
                        }
                    }
                    LogUtil.e("Action_URL", uri.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // getIntExtra returns the default -1 when the extra is missing or was stored as a
            // String, so the else branch expects a numeric String extra instead.
            if (getIntent().getIntExtra(PRODUCT_ID, -1) != -1) {
                productId = getIntent().getIntExtra(PRODUCT_ID, 0);
            } else {
                productId = Integer.parseInt(getIntent().getStringExtra(PRODUCT_ID));
            }
        }
        LogUtil.i("TAGTAG-------", productId + "");
        swipeRefreshLayout = (MySwipeRefreshLayout)findViewById(R.id.swipe_refresh);
        convenientBanner = (ConvenientBanner) findViewById(R.id.cb_goods_banner);
        convenientBanner.setFocusable(true);
        convenientBanner.setFocusableInTouchMode(true);
        convenientBanner.requestFocus();
        linearLayout = (LinearLayout) findViewById(R.id.ll_topay);
        linearLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        ivLike = (ImageView) findViewById(R.id.iv_like);
        ciTopBack = (CircleImageView) findViewById(R.id.ci_top_back);
        ciShare = (CircleImageView) findViewById(R.id.ci_share);
        ivCart = (ImageView) findViewById(R.id.iv_shoppingcart);
        ivBrand = (ImageView) findViewById(R.id.iv_brand);
        ivDesigner = (ImageView) findViewById(R.id.iv_designer);
        ivService = (ImageView) findViewById(R.id.iv_service);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvAddToCart = (TextView) findViewById(R.id.tv_add_to_cart);
        tvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
        tvSellPrice = (TextView) findViewById(R.id.tv_sell_price);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_original_price);
        tvBrandName = (TextView) findViewById(R.id.tv_brand_name);
        tvDesignerName = (TextView) findViewById(R.id.tv_designer_name);
        tvQuality = (TextView) findViewById(R.id.tv_quality);
        llProductDetailsDesigner = (LinearLayout) findViewById(R.id.ll_product_details_designer);
        imageViewActivity = new ImageViewActivity();
        // Cart count cached in preferences by addToShoppingCart; empty or "0" hides the badge.
        // onResume runs the same check again with the 99+ cap.
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        if (!TextUtils.isEmpty(productQtyInCart) && !productQtyInCart.equals("0")) {
            tvQuality.setVisibility(View.VISIBLE);
            tvQuality.setText(productQtyInCart);
        } else {
            tvQuality.setVisibility(View.INVISIBLE);
        }
        rvIvTvDesc = (RecyclerView) findViewById(R.id.rv_iv_tv_desc);
        // Nested scrolling is turned off so these lists scroll with the outer page instead of
        // handling flings themselves; the comments list below gets the same setup.
        rvIvTvDesc.setScrollContainer(true);
        rvIvTvDesc.setNestedScrollingEnabled(false);
        expandableListView = (ExpandableListViewInScrollView) findViewById(R.id.el_params_hint);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        //*************************************猜你喜欢******************************************//
        rvRelatedProducts = (RecyclerView) findViewById(R.id.rv_related_products);
        // Horizontal layout for the related strip; the same manager is read by the scroll listener
        // to find the last visible position.
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRelatedProducts.setLayoutManager(linearLayoutManager);
        rvRelatedProducts.addItemDecoration(new RecycleViewDivider(this, R.drawable.divider_15dp));
        llRelated = (LinearLayout) findViewById(R.id.ll_related);
        tvProductDesc = (TextView) findViewById(R.id.tv_product_desc);
        llLost = (LinearLayout) findViewById(R.id.ll_lost);
        tvTag = (TextView) findViewById(R.id.tv_product_tag);
        wptTag = (TextView) findViewById(R.id.wpv_product_tag);
        llXianGou = (LinearLayout) findViewById(R.id.ll_xiangou);
        tvXianGouTag = (TextView) findViewById(R.id.tv_xiangou_desc);
        view = findViewById(R.id.view);
        llProcuctComment = (LinearLayout) findViewById(R.id.ll_product_comment);
        rlMoreComment = (RelativeLayout) findViewById(R.id.rl_more_comment);
        tvCommentMore = (TextView) findViewById(R.id.tv_comment_more);
        rvProductComments = (RecyclerView) findViewById(R.id.rv_product_comment);
        rvProductComments.setScrollContainer(true);
        rvProductComments.setNestedScrollingEnabled(false);
        rlCuXiao = (LinearLayout) findViewById(R.id.ll_cuxiao);
        tvCuXiaoTag = (TextView) findViewById(R.id.tv_cuxiao_desc);
        cuXiaoView = findViewById(R.id.cuxiao_view);
        tvRangeTimae = (TextView) findViewById(R.id.tv_cuxiao_rangetime);
          linearLayouts = (LinearLayout) findViewById(R.id.ll_product_describe);
        tvUnreadMsg = (TextView) findViewById(R.id.tv_have_message);
        MobclickAgent.onEvent(this,"Product_Detail");
    }

    /**
     * Creates adapters and the request body before any load; loadGoodsInfo later swaps in a filled
     * ParamsHintExpandableAdapter, and loadStandardInfo creates the spec adapter.
     */
    @Override
    public void initData() {
        // Initial unread badge state; onMessageEvent keeps it in step with later changes.
        if(Unicorn.getUnreadCount()==0){
            tvUnreadMsg.setVisibility(View.INVISIBLE);
        }else{
            tvUnreadMsg.setVisibility(View.VISIBLE);
        }
        utilColorBeen = new ArrayList<>();
        utilStandardBeen = new ArrayList<>();
        productIvTvDescAdapter = new ProductIvTvDescAdapter(mContext);
        layoutManager = new LinearLayoutManager(this);
        rvIvTvDesc.setLayoutManager(layoutManager);
        rvIvTvDesc.setAdapter(productIvTvDescAdapter);
        paramsHintExpandableAdapter = new ParamsHintExpandableAdapter(mContext);
        expandableListView.setAdapter(paramsHintExpandableAdapter);
        productCommentAdapter = new ProductCommentAdapter(this);
        rvProductComments.setLayoutManager(new LinearLayoutManager(mContext));
        rvProductComments.setAdapter(productCommentAdapter);
        // The spinner shown here stays until loadGoodsInfo succeeds or onError stops it.
        swipeRefreshLayout.setProgressViewOffset(false,0,30);
        swipeRefreshLayout.setRefreshing(true);
        // Body for the detail, favorite and spec requests; for productId 123 Gson gives
        // {"productId":123}.
        Map<String,Integer> map =new HashMap<>();
        map.put(PRODUCT_ID,productId);
        paramJson=new Gson().toJson(map);

        // Dialog for the phone row of the service overlay; building it once here lets openService
        // just call show.
        alertViewServicePhone = new AlertView(
                getResources().getString(R.string.service_phone)
                , "客服电话"
                , "取消"
                , null,
                new String[]{"拨打"},
                this,
                AlertView.Style.Alert,
                new OnItemClickListener() {
                    public void onItemClick(Object o, int position) {
                        // CANCELPOSITION is the cancel button; position 0 is the only other button
                        // and dismisses before dialing through contactService.
                        switch (position) {
                            case AlertView.CANCELPOSITION:
                                alertViewServicePhone.dismiss();
                                break;
                            case 0:
                                alertViewServicePhone.dismiss();
                                contactService();
                                break;

                        }
                    }
                });

        //猜你喜欢
        relatedProductsAdapter = new RelatedProductsAdapter(this);
        rvRelatedProducts.setAdapter(relatedProductsAdapter);
    }

    /**
     * Wires every click to onClick, plus the banner, refresh, paging and related-item listeners
     * that need their own handlers.
     */
    @Override
    public void initEvent() {
        ivLike.setOnClickListener(this);
        ivBrand.setOnClickListener(this);
        ivDesigner.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        ivService.setOnClickListener(this);
        tvAddToCart.setOnClickListener(this);
        tvBuyNow.setOnClickListener(this);
        ciTopBack.setOnClickListener(this);
        ciShare.setOnClickListener(this);
        convenientBanner.setOnClickListener(this);
        rlMoreComment.setOnClickListener(this);
        tvCommentMore.setOnClickListener(this);
        // position indexes the list fillData gave the banner, whose index 0 is the main image, so
        // the viewer opens on the page that was tapped.
        convenientBanner.setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent();
                intent.setClass(ProductDetailsActivity.this, ImageViewActivity.class);
                primaryImgs = goodsDetailsBean.getPrimaryImgs();
                intent.putStringArrayListExtra("goodsDetailsBean", (ArrayList<String>) primaryImgs);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        // Resetting currentPage to 1 makes getRelatedProducts replace the strip instead of
        // appending, and clearing comments avoids showing stale rows while loading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage=1;
                productCommentAdapter.getProductCommentList().clear();

                loadGoodsInfo();
                isUserFavoriteProduct();
            }
        });
        llService.setOnClickListener(this);
        rvRelatedProducts.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //获取加载的最后一个可见视图在适配器的位置。
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                //获取适配器中的条目数量
                int totalItemCount = linearLayoutManager.getItemCount();
                if (lastVisibleItem >= totalItemCount - 2 && newState == recyclerView.SCROLL_STATE_IDLE) {
                    // currentPage is bumped before the request so getRelatedProducts sends the
                    // next page number; the response then overwrites it with the page the server
                    // reports.
                    if (currentPage < totalPage) {
                        currentPage += 1;
                        getRelatedProducts();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Opens another instance of this activity with an int extra, which initView reads through
        // the getIntExtra branch.
        relatedProductsAdapter.setOnItemClickListener(new RelatedProductsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int productId) {
                Intent intent=new Intent();
                intent.setClass(ProductDetailsActivity.this,ProductDetailsActivity.class);
                intent.putExtra("productId",productId);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks whether the signed-in user has favorited the product in paramJson and sets the heart
     * icon; with no session token nothing is sent and the icon is left as is.
     */
    public void isUserFavoriteProduct() {
        if (!TextUtils.isEmpty(sessionToken)) {
            Call<ResponseBody> call = retrofitInterface.isUserFavoriteProduct(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                    if (isFavoriteBean.isFavorite()) {
                        ivLike.setImageResource(R.drawable.liked);
                    } else {
                        ivLike.setImageResource(R.drawable.like);
                    }
                }
            });
        }
    }

    /**
     * Copy of the banner image list handed to the image viewer on a banner tap.
     */
    private List<String> primaryImgs;

    /**
     * One Intent is created up front and each case fills it in. Cart, buy now, chat and add to
     * cart send users without a session token to login for a result; the favorite case handles
     * login inside changeFavoriteStatus.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.iv_like:
                changeFavoriteStatus();
                break;
            case R.id.iv_shoppingcart:
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    intent.setClass(this, ShoppingCartActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_service:
                openService();
                MobclickAgent.onEvent(this,"online_customer_service_button_product_detail");
                break;

            case R.id.tv_buy_now:
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    // tvBuyNow is the anchor whose screen position places the spec popup.
                    buyNow(tvBuyNow, BUYNOW);
                }

                break;
            case R.id.iv_service:

                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    startService();
                }
                break;

            case R.id.tv_add_to_cart:
                if (TextUtils.isEmpty(sessionToken)) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
                    startActivityForResult(intent, Constants.REQUEST_CODE_LOGIN);
                } else {
                    // Add to cart also anchors on tvBuyNow, so both buttons open the popup at the
                    // same place; only the type changes what the confirm button does.
                    addToCart(tvBuyNow, ADDTOSHOPPINGCART);
                }
                break;
            case R.id.iv_brand:

                intent.setClass(this, BrandsDesignerDetailsActivity.class);
                intent.putExtra(TYPE, TYPE_BRAND);
                // Reads goodsDetailsBean, so this relies on the details having loaded before the
                // brand icon is tapped.
                intent.putExtra(ID, goodsDetailsBean.getBrandId());
                startActivity(intent);
                break;
            case R.id.iv_designer:
                // With no designer photo the icon is hidden instead of opening a page; fillData
                // normally hides the whole designer row in that case.
                if (TextUtils.isEmpty(goodsDetailsBean.getDesignerPhoto())) {
                    ivDesigner.setVisibility(View.GONE);
                } else {
                    intent.putExtra(TYPE, TYPE_DESIGNER);
                    intent.putExtra(ID, goodsDetailsBean.getDesignerId());
                    intent.setClass(this, BrandsDesignerDetailsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_comment_more:
                intent.setClass(this,ProductCommentActivity.class);
                intent.putExtra(PRODUCT_ID,productId);
                startActivity(intent);
                break;
            case R.id.ci_top_back:
                supportFinishAfterTransition();
                break;
            case R.id.ci_share:
                // Shares only after details have loaded; the first primary image is the main
                // product image that fillData inserted at index 0.
                if (goodsDetailsBean != null) {
                    Utils.share(this, goodsDetailsBean.getProductTitle(), goodsDetailsBean.getSellingPoint(),
                            new UMImage(this, goodsDetailsBean.getPrimaryImgs().get(0)), "https://m.ixvolor.com/item/" + productId);
                }
                break;
            // The spec popup's close icon is wired to this same onClick in initPopupView.
            case R.id.iv_close_popup:
                if (popupWindow.isShowing()) {
                    MobclickAgent.onEvent(this,"Standard_Cancel");
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Registers for unread-message events; onDestroy unregisters so the bus drops this activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QiYuMessageBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        QiYuMessageBus.getDefault().unregister(this);
    }

    /**
     * Shows the unread badge for any nonzero count and hides it at zero.
     */
    @Subscribe
    public void onMessageEvent(QiYuMessageEvent messageEvent) {
        if(messageEvent.messageCound==0){
            tvUnreadMsg.setVisibility(View.INVISIBLE);
        }else{
            tvUnreadMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads product details; onSuccess must store goodsDetailsBean before fillData and
     * getRelatedProducts, since both read it. It then chains the comment request and the spec
     * request.
     */
    private void loadGoodsInfo() {
        Call<ResponseBody> call = retrofitInterface.getProductDetailsInfo(paramJson, 1, deviceToken);
        LogUtil.e("TAGTAG","loadGoodsInfo = "+paramJson);
        HttpThreadLauncher.execute(handler, call, 4, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                LogUtil.e("TAGTAG","2== = "+paramJson);
                // Hides the spinner for both the first load and pull-to-refresh, and
                // showNormalView undoes an earlier showLostView.
                if (swipeRefreshLayout!=null)
                {
                    swipeRefreshLayout.setRefreshing(false);
                }
                showNormalView();
                goodsDetailsBean = (GoodsDetailsBean) object;
                fillData();
                getRelatedProducts();
                showTags(goodsDetailsBean.getSigns());
                // Item-view analytics are sent only when a sell price exists, because each event
                // carries the price through Utils.amountInFen.
                if (goodsDetailsBean.getSellPrice()!=null){
                    TalkingDataAppCpa.onViewItem(productId + "","",goodsDetailsBean.getProductTitle(),Utils.amountInFen(goodsDetailsBean.getSellPrice()));
                    ArrayMap<String,String> map=new ArrayMap<>();
                    map.put("productId",productId+"");
                    map.put("productName",goodsDetailsBean.getProductTitle());
                    map.put("sellprice",""+Utils.amountInFen(goodsDetailsBean.getSellPrice()));
                    TCAgent.onEvent(mContext, "ViewItem",Utils.getAppMetaData(mContext,"TD_CHANNEL_ID"),map);
                    MobclickAgent.onEvent(ProductDetailsActivity.this,"ViewItem",map);
                }
                getProductComment();
                loadStandardInfo();
            }
        });
    }

    /**
     * Asks for page 1 with four comments and shows at most three. The query is written into the
     * shared paramJson, which loadStandardInfo then sends.
     */
    private void getProductComment() {
        Map<String,Object> map =new HashMap<>();
        map.put(PRODUCT_ID,productId);
        map.put("pageSize",4);
        map.put("currentPage",1);
        paramJson=new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getProductComments(sessionToken, Constants.CHANNEL_ANDROID,paramJson,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_COMMENT_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                ProductCommentBean productCommentBean = (ProductCommentBean) object;
                // A null list leaves the section as it was; an empty list hides it.
                if (productCommentBean.getProductCommentList()!=null){
                    if (productCommentBean.getProductCommentList().size() == 0) {
                        llProcuctComment.setVisibility(View.GONE);
                    } else {
                        // Four are requested so a fourth one reveals that more exist: with 4
                        // returned, the "more" link shows and index 3 is removed, leaving 3 rows;
                        // with 2 returned the link is hidden and both show.
                        if (productCommentBean.getProductCommentList().size()>3) {
                            tvCommentMore.setVisibility(View.VISIBLE);
                            productCommentBean.getProductCommentList().remove(3);
                        }else {
                            tvCommentMore.setVisibility(View.GONE);
                        }
                        llProcuctComment.setVisibility(View.VISIBLE);
                        productCommentAdapter.getProductCommentList().clear();
                        productCommentAdapter.getProductCommentList().addAll(productCommentBean.getProductCommentList());
                        productCommentAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Loads the spec attributes and SKU list; only after it succeeds do the popup's list and SKU
     * selection work, since initPopupData skips setup while productStandardsBean is null.
     */
    private void loadStandardInfo() {
        Call<ResponseBody> call = retrofitInterface.getProductColorAndStandard(paramJson, Constants.CHANNEL_ANDROID, deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_GOODS_COLOR_STANDTARD, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {

                productStandardsBean = (ProductStandardsBean) object;
                // A fresh adapter per load; popups read it when they open, through initPopupData.
                // fliterStandard wires its callbacks and reSetStandard resets its selection state.
                productStandardsAdapter = new ProductStandardsAdapter(mContext, productId);
                productStandardsAdapter.setListBeen(productStandardsBean.getAttributes());
                productStandardsAdapter.setSkuList(productStandardsBean.getProducts());
                fliterStandard();
                productStandardsAdapter.reSetStandard();
                productStandardsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends a favorite request for the product in paramJson; the server's reply gives the new
     * state, which drives the icon, the result for the caller and a FavoriteEvent.
     */
    private void changeFavoriteStatus() {
        if (TextUtils.isEmpty(sessionToken)) {
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("requestCode", Constants.REQUEST_POST_LOGIN);
            startActivity(intent);
        } else {
            LogUtil.i("TAGTAGTAG", "paramJson = " + paramJson);
            Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken, Constants.CHANNEL_ANDROID, paramJson, deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_UPDATE_FAVORITE_PRODUCT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                    Intent intent = new Intent();
                    // stateChanged carries addCartAction, so the caller also learns whether
                    // something was added to the cart during this visit.
                    intent.putExtra("likeState", isFavoriteBean.isFavorite());
                    intent.putExtra("stateChanged",addCartAction);
                    setResult(LIKESTATE, intent);
                    if (isFavoriteBean.isFavorite()) {
                        ivLike.setImageResource(R.drawable.liked);
                    } else {
                        ivLike.setImageResource(R.drawable.like);
                    }
                    // Broadcasts the new state so other screens showing this product can update
                    // their hearts.
                    FavoriteBus.getDefault().post(new FavoriteEvent(productId,isFavoriteBean.isFavorite()));
                }
            });
        }
    }

    /**
     * Requests one page of related products using currentPage and pageSize, excluding the current
     * productId so the product does not recommend itself.
     */
    private void getRelatedProducts() {
        Map<String, Object> map = new HashMap<>();
        // Built from the field productId, which may already point at a chosen SKU, while the query
        // id comes from goodsDetailsBean.
        int[] excludes = {productId};
        map.put(PRODUCT_ID, goodsDetailsBean.getProductId());
        map.put("pageSize", pageSize);
        map.put("currentPage", currentPage);
        map.put("excludes", excludes);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getRelatedProducts(paramJson, sessionToken, 1, deviceToken);
        LogUtil.i("TAGTAG","getRelatedProducts ="+paramJson);
        HttpThreadLauncher.execute(handler, call, 16, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                ProductBean productBean = (ProductBean) object;
                if (productBean!=null&&productBean.getProductVoList()!=null){
                    if(productBean.getProductVoList()!=null&&productBean.getProductVoList().size()==0){
                        llRelated.setVisibility(View.GONE);
                    }else{
                        llRelated.setVisibility(View.VISIBLE);
                        // Page 1 replaces the list and records totalPage; later pages append.
                        // Afterwards currentPage follows the page number in the response.
                        if (currentPage == 1) {
                            totalPage = productBean.getTotalPage();
                            relatedProductsAdapter.setArrayList(productBean.getProductVoList());
                        } else {
                            relatedProductsAdapter.getArrayList().addAll(productBean.getProductVoList());
                        }
                        currentPage = productBean.getCurrentPage();
                        relatedProductsAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    private View inflate;
    private String targetUrl;
    private UMImage image;
    private String imageUrl;
    private PopupWindow shareWindow;
    private int measuredWidth;
    private int measuredHeight;
    private LinearLayout wxFriend, wxCirlce;
    private UMShareListener umShareListener;

    /**
     * Builds a bottom share sheet with two targets that share the title, selling point, main image
     * and product page address through ShareAction.
     */
    private void showSharePopWindow(View view) {
        targetUrl = "https://m.ixvolor.com/item/" + productId;
        imageUrl = goodsDetailsBean.getPrimaryImgs().get(0);
        final String sellPoints = goodsDetailsBean.getSellingPoint();
        final String productName = goodsDetailsBean.getProductTitle();
        image = new UMImage(this, imageUrl);
        inflate = LayoutInflater.from(mContext).inflate(R.layout.umeng_share, null);
        // Full width and 360 pixels tall; the background drawable is what lets outside touches
        // dismiss it.
        shareWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, 360, true);
        shareWindow.setFocusable(true);
        shareWindow.setOutsideTouchable(true);
        shareWindow.setBackgroundDrawable(new BitmapDrawable());
        shareWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        wxFriend = (LinearLayout) inflate.findViewById(R.id.ll_wx_friend_share);
        wxCirlce = (LinearLayout) inflate.findViewById(R.id.ll_wx_cirlce_share);
        // Each outcome closes the sheet; success and error also show a toast.
        umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(ProductDetailsActivity.this, "分享成功~", Toast.LENGTH_SHORT).show();
                if (shareWindow != null && shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(ProductDetailsActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                t.printStackTrace();
                if (shareWindow != null && shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if (shareWindow != null && shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
            }
        };
        wxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WEIXIN and WEIXIN_CIRCLE are the two platforms offered, each with the same text,
                // title, link and image.
                new ShareAction(ProductDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withText(sellPoints).withTitle(productName).withTargetUrl(targetUrl).withMedia(image).share();
            }
        });
        wxCirlce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(ProductDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withText(sellPoints).withTitle(productName).withTargetUrl(targetUrl).withMedia(image).share();
            }
        });
        // Dims the window to half opacity while the sheet is open; the dismiss listener restores
        // full opacity.
        changeWindowBgc(0.5f);
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowBgc(1.0f);
            }
        });
        final int[] location = new int[2];
        view.getLocationOnScreen(location);
        inflate.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.AT_MOST);
        measuredHeight = inflate.getMeasuredHeight();
        measuredWidth = inflate.getMeasuredWidth();
        shareWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Closes the spec popup, if open, so the share sheet is not stacked over it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Popup modes passed to showPopupWindow and read when the confirm button is pressed.
     */
    private static final int ADDTOSHOPPINGCART = 0;
    private static final int BUYNOW = 1;
    private static final int CHOOSESTANDARD = 2;
    /**
     * Result code set after a successful add so the caller can refresh its cart state.
     */
    public static final int ADDCART = 10086;


    /**
     * Opens the spec popup in add-to-cart mode unless one is already showing, so repeated taps do
     * not stack popups.
     */
    private void addToCart(View view, int type) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            MobclickAgent.onEvent(this,"Add_To_Cart");
            showPopupWindow(view, type);
        }
    }

    /**
     * Same guard as addToCart, with buy-now mode and its own analytics events.
     */
    private void buyNow(View view, int type) {
        if (popupWindow == null || !popupWindow.isShowing()) {
            MobclickAgent.onEvent(this,"Immebuy_Button");
            MobclickAgent.onEvent(this,"Buy_It_Now");
            showPopupWindow(view, type);
        }
    }

    /**
     * Builds a new spec popup each time it opens: the content panel covers three quarters of the
     * screen height at the bottom, taps outside the panel dismiss it, and the window is dimmed
     * while it is open.
     */
    private void showPopupWindow(View view, final int type) {
        contentView = LayoutInflater.from(mContext).inflate(R.layout.params_layout, null);
        popupWindow = new NougatPopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);

        // With the popup not focusable, key events still reach the activity, which is how
        // onKeyDown can close the popup on back.
        popupWindow.setFocusable(false);
        popupWindow.setBackgroundDrawable(null);
        relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_parame_content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For a 1920-pixel-high screen the panel is 1440 pixels tall, pinned to the bottom of the
        // popup.
        layoutParams.height = Utils.getScreenHeight(mContext) * 3 / 4;
        layoutParams.width = Utils.getScreenWidth(mContext);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relativeLayout.setLayoutParams(layoutParams);
        // rl_parame is the full-screen backdrop, so a tap outside the panel closes the popup.
        contentView.findViewById(R.id.rl_parame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // The empty listener consumes taps on the panel so they do not reach the backdrop and
        // close it.
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Views are looked up first because initPopupData and showProductState write to them;
        // showProductState needs tvBuy from initPopupView.
        initPopupView(contentView, type);
        initPopupData();
        showProductState(productsBean);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 0.4 dims the activity window behind the popup; 1.0 is restored on dismiss.
        changeWindowBgc(0.4f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeWindowBgc(1.0f);
            }
        });
        final int[] location = new int[2];
        view.getLocationOnScreen(location);

        popupHeight = contentView.getMeasuredHeight();
        popupWidth = contentView.getMeasuredWidth();

        // Positioned from the anchor's screen y minus popupHeight, with NO_GRAVITY so x and y are
        // absolute.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] - popupHeight);
    }


    /**
     * Binds popup views and sets the confirm button's action from the mode; CHOOSESTANDARD hides
     * the button.
     */
    private void initPopupView(View contentView, final int type) {
        tvPopupProductName = (TextView) contentView.findViewById(R.id.tv_popup_product_name);
        tvPopupProductSize = (TextView) contentView.findViewById(R.id.tv_popup_product_size);
        tvPopupProductPrice = (TextView) contentView.findViewById(R.id.tv_popup_product_price);
        ivPopupProduct = (ImageView) contentView.findViewById(R.id.iv_popup_product);
        rvParams = (RecyclerView) contentView.findViewById(R.id.rv_params);
        tvPrice = (TextView) contentView.findViewById(R.id.tv_popup_product_price_early);
        tvBuy = (TextView) contentView.findViewById(R.id.tv_buy);
        if (type == CHOOSESTANDARD) {
            tvBuy.setVisibility(View.GONE);
        } else {
            tvBuy.setVisibility(View.VISIBLE);
            tvBuy.setBackgroundColor(Color.parseColor("#FFFFD444"));
        }
        tvBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"Standard_Confirm");
                switch (type) {
                    case ADDTOSHOPPINGCART:
                        if (productsBean == null) {
                            showTips("请选择产品规格");
                        } else {
                            // The button is disabled before the request so a double tap cannot add
                            // twice; addToShoppingCart re-enables it on failure.
                            tvBuy.setEnabled(false);
                            addToShoppingCart();
                        }
                        break;
                    case BUYNOW:
                        if (productsBean == null) {
                            showTips("请选择产品规格");
                        } else {
                            // Buy now skips the cart and passes the chosen SKU and quantity to the
                            // order screen, both as JSON and as plain extras.
                            Map<String, Object> map = new HashMap<>();
                            map.put(PRODUCT_ID, productsBean.getProductId());
                            map.put("productQty", productQty);
                            paramJson = new Gson().toJson(map);
                            Intent intent = new Intent();
                            intent.setClass(ProductDetailsActivity.this, EditOrderListActivity.class);
                            intent.putExtra("paramJson", paramJson);
                            intent.putExtra(PRODUCT_ID, productsBean.getProductId());
                            intent.putExtra("productQty", productQty);
                            startActivity(intent);
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        ivClosePopup = (ImageView) contentView.findViewById(R.id.iv_close_popup);
        ivClosePopup.setOnClickListener(this);
    }

    /**
     * Fills the popup from the chosen SKU, or the first SKU if none is chosen, and gives the popup
     * list the current spec adapter. Without spec data nothing is set up.
     */
    private void initPopupData() {
        if (productStandardsBean != null) {
            showResultProduct(productsBean);
            ivPopupProduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the image viewer on the chosen SKU's image alone, at position 0.
                    Intent intent = new Intent();
                    intent.setClass(ProductDetailsActivity.this, ImageViewActivity.class);
                    List<String> list = new ArrayList<String>();
                    list.add(productsBean.getProductImg());
                    intent.putStringArrayListExtra("goodsDetailsBean", (ArrayList<String>) list);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            rvParams.setLayoutManager(linearLayoutManager);
            rvParams.setAdapter(productStandardsAdapter);
        }
    }

    /**
     * Builds the page from goodsDetailsBean: description images, the expandable parameter and tip
     * lists, the square banner, prices, labels and brand and designer details.
     */
    private void fillData() {

        // With no description images the whole description block is hidden instead of showing an
        // empty list.
        if (goodsDetailsBean.getSecondaryImgs() == null||goodsDetailsBean.getSecondaryImgs().size()==0) {
            linearLayouts.setVisibility(View.GONE);
        }else{
            linearLayouts.setVisibility(View.VISIBLE);
            productIvTvDescAdapter.setList(goodsDetailsBean.getSecondaryImgs());
            productIvTvDescAdapter.notifyDataSetChanged();
        }

        ArrayList<String> groupList = new ArrayList<>();
        groupList.add("产品参数");
        groupList.add("温馨提示");
        HashMap<String, ArrayList<RecycleViewItemData>> hashMap = new HashMap<>();
        paramsList = new ArrayList<>();
        GoodsDetailsBean.Parameters parameters = new GoodsDetailsBean.Parameters();
        // Size row text from the dimensions: length 120, width 60 and height 75 give
        // L120xW60xH75cm.
        String productSize = "L" + goodsDetailsBean.getLength() + "xW" + goodsDetailsBean.getWidth() + "xH" + goodsDetailsBean.getHeight() + "cm";
        parameters.setParameterShowName("尺寸");
        parameters.setParameterValue(productSize);
        itemData = new RecycleViewItemData();
        itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_HINT.ordinal());
        itemData.setT(parameters);
        paramsList.add(itemData);
        String productWeight = goodsDetailsBean.getNetWeight() + "kg";
        GoodsDetailsBean.Parameters weightParameters = new GoodsDetailsBean.Parameters();
        weightParameters.setParameterShowName("重量");
        weightParameters.setParameterValue(productWeight);
        itemData = new RecycleViewItemData();
        itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_HINT.ordinal());
        itemData.setT(weightParameters);
        paramsList.add(itemData);
        // Server parameters follow the size and weight rows, so those two always stay at child 0
        // and child 1 of the first group.
        for (int i = 0; i < goodsDetailsBean.getParameters().size(); i++) {
            GoodsDetailsBean.Parameters productParameters = goodsDetailsBean.getParameters().get(i);
            itemData = new RecycleViewItemData();
            itemData.setT(productParameters);
            itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_HINT.ordinal());
            paramsList.add(itemData);
        }
        // Group names are the map keys, so the strings in groupList and these keys must match.
        hashMap.put("产品参数", paramsList);

        // Five fixed tip rows come from string resources, not from the server.
        hintList = new ArrayList<>();
        itemData = new RecycleViewItemData();
        itemData.setT(getResources().getString(R.string.sales_return));
        itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_PARAM.ordinal());
        hintList.add(itemData);

        itemData = new RecycleViewItemData();
        itemData.setT(getResources().getString(R.string.product_quality));
        itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_PARAM.ordinal());
        hintList.add(itemData);

        itemData = new RecycleViewItemData();
        itemData.setT(getResources().getString(R.string.freight));
        itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_PARAM.ordinal());
        hintList.add(itemData);

        itemData = new RecycleViewItemData();
        itemData.setT(getResources().getString(R.string.delivery_time));
        itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_PARAM.ordinal());
        hintList.add(itemData);

        itemData = new RecycleViewItemData();
        itemData.setT(getResources().getString(R.string.scope_of_delivery));
        itemData.setDataType(ParamsHintExpandableAdapter.ITEM_TYPE.ITEM_TYPE_PARAM.ordinal());
        hintList.add(itemData);

        hashMap.put("温馨提示", hintList);


        // Replaces the empty adapter from initData; showResultProduct later rewrites rows 0 and 1
        // of this adapter in place. The first group is opened by default.
        paramsHintExpandableAdapter = new ParamsHintExpandableAdapter(mContext, groupList, hashMap);
        expandableListView.setAdapter(paramsHintExpandableAdapter);
        expandableListView.expandGroup(0);
        // Prepends the main product image to the banner list; fliterStandard overwrites index 0
        // with the chosen SKU's image.
        goodsDetailsBean.getPrimaryImgs().add(0, goodsDetailsBean.getProductImg());
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }

        }, goodsDetailsBean.getPrimaryImgs())
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused});
        // Width and height both equal the screen width, so the banner is square.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = Utils.getScreenWidth(mContext);
        layoutParams.height = layoutParams.width;
        convenientBanner.setLayoutParams(layoutParams);


        tvProductName.setText(goodsDetailsBean.getProductTitle());
        // Price rules: a negative sell price hides the original price; an original price at or
        // below the sell price is hidden; otherwise it shows struck through, e.g. sell 199 and
        // original 299 show ¥ 299 crossed out.
        if (goodsDetailsBean.getSellPrice() != null) {
            tvSellPrice.setText("¥ " + Utils.numBigDecimalStatic(goodsDetailsBean.getSellPrice()));
            if (goodsDetailsBean.getSellPrice().compareTo(BigDecimal.ZERO) < 0) {
                tvOriginalPrice.setVisibility(View.GONE);
            } else if (goodsDetailsBean.getOriginalPrice() != null) {
                if (goodsDetailsBean.getOriginalPrice().compareTo(goodsDetailsBean.getSellPrice()) <= 0) {
                    tvOriginalPrice.setVisibility(View.GONE);
                } else {
                    tvOriginalPrice.setText("¥ " + Utils.numBigDecimalStatic(goodsDetailsBean.getOriginalPrice()));
                    tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    tvOriginalPrice.setVisibility(View.VISIBLE);
                }

            }
            // All label views are hidden first and each sign then turns on its own view, so labels
            // from a previous load do not stay visible.
            if (goodsDetailsBean.getSigns() != null) {
                tvTag.setVisibility(View.GONE);
                wptTag.setVisibility(View.GONE);
                llXianGou.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
                cuXiaoView.setVisibility(View.GONE);
                rlCuXiao.setVisibility(View.GONE);
                // Sign ids 2, 4, 5 and 6 each drive a different label; other ids are ignored.
                // loadGoodsInfo runs the same logic again through showTags.
                for (int i = 0;i<goodsDetailsBean.getSigns().size();i++) {
                    LogUtil.i("XXX","id == "+goodsDetailsBean.getSigns().get(i).id);
                    switch (goodsDetailsBean.getSigns().get(i).id) {
                        case 2:
                            tvTag.setVisibility(View.VISIBLE);
                            tvTag.setText(goodsDetailsBean.getSigns().get(i).getDesc() + "折");
                            break;
                        case 4:
                            wptTag.setVisibility(View.VISIBLE);
                            wptTag.setBackgroundColor(Color.BLACK);
                            wptTag.setText(goodsDetailsBean.getSigns().get(i).getDesc());
                            break;
                        case 5:
                            llXianGou.setVisibility(View.VISIBLE);
                            view.setVisibility(View.VISIBLE);
                            tvXianGouTag.setText(goodsDetailsBean.getSigns().get(i).getDesc());
                            break;
                        case 6:
                            cuXiaoView.setVisibility(View.VISIBLE);
                            rlCuXiao.setVisibility(View.VISIBLE);
                            tvCuXiaoTag.setText(goodsDetailsBean.getSigns().get(i).getDesc());
                            tvRangeTimae.setText(goodsDetailsBean.getSigns().get(i).getExtra());
                            break;
                    }
                }
            }
            tvBrandName.setText(goodsDetailsBean.getBrandCname());
            tvDesignerName.setText(goodsDetailsBean.getDesignerName());
            tvProductDesc.setText(goodsDetailsBean.getDetailDescription());
            // The designer row appears only when there is a designer photo to load.
            if (TextUtils.isEmpty(goodsDetailsBean.getDesignerPhoto())) {
                llProductDetailsDesigner.setVisibility(View.GONE);
            } else {
                Utils.loadHttpImage(mContext, goodsDetailsBean.getDesignerPhoto(), ivDesigner);
                llProductDetailsDesigner.setVisibility(View.VISIBLE);
            }
            Utils.loadHttpImage(mContext, goodsDetailsBean.getBrandLogoImg(), ivBrand);
        }


    }

    /**
     * Restarts the banner's three-second auto-scroll and reloads details and favorite state on
     * every return, so changes made elsewhere show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        convenientBanner.startTurning(3000);
        loadGoodsInfo();
        isUserFavoriteProduct();
        String productQtyInCart = SharePreferenceTools.getString(this, "productQtyInCart", "0");
        // Badge text from the cached count: "150" shows 99+, "7" shows 7, and "0" or empty hides
        // the badge.
        if (!TextUtils.isEmpty(productQtyInCart) && Integer.parseInt(productQtyInCart) >= 100) {
            tvQuality.setVisibility(View.VISIBLE);
            tvQuality.setText("99+");
        } else {
            if (!TextUtils.isEmpty(productQtyInCart) && !productQtyInCart.equals("0")) {
                tvQuality.setVisibility(View.VISIBLE);
                tvQuality.setText(productQtyInCart);
            } else {
                tvQuality.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Stops the auto-scroll while hidden; onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        convenientBanner.stopTurning();
    }

    /**
     * Back closes the innermost layer first: the service overlay if present, else the spec popup,
     * else the activity with its transition.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        LogUtil.e("BACKPRESSED"," BACKPRESSED = "+((FrameLayout)findViewById(android.R.id.content)).findViewWithTag("serviceContainer"));
        // The overlay is found by the tag openService gave it, because it is added to the content
        // frame at runtime rather than declared in the layout.
        if (((FrameLayout)findViewById(android.R.id.content)).findViewWithTag("serviceContainer")!=null){
            hideServiceView(((FrameLayout)findViewById(android.R.id.content)),maskView);
        }else if (popupWindow != null && popupWindow.isShowing()) {
            MobclickAgent.onEvent(this,"Standard_Cancel");
            popupWindow.dismiss();
        } else {
            supportFinishAfterTransition();
        }
        // Returning false after handling back means the default back handling never runs from
        // here.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Always stops the spinner. A login error clears the saved session token, so later calls treat
     * the user as signed out; the no-product code swaps in the lost view.
     */
    @Override
    public void onError(int resCode, String resMsg) {
        if (swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(false);
        }
        switch (resCode) {
            case ErrorCode.LOGIN:
                SharePreferenceTools.saveString(this, "sessionToken", "");
                break;
            case Constants.RESCODE_NO_PRODUCT:
                showLostView();
                break;
        }
    }

    /**
     * Forwards results to UMShareAPI so the share SDK receives replies from the apps it launched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Adds the chosen SKU in the chosen quantity. Retrofit's enqueue delivers callbacks on the
     * main thread on Android, so views can be touched here. Only HTTP 200 with resCode "0" counts
     * as success; another resCode shows the failure tip. A non-200 response, an unreadable reply
     * or a network failure shows the failure tip and enables the confirm button again.
     */
    private void addToShoppingCart() {
        // Uses the SKU chosen in the popup and the quantity the adapter last reported.
        Map<String, Object> map = new HashMap<>();
        map.put(PRODUCT_ID, productsBean.getProductId());
        map.put("productQty", productQty);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.addToShoppingCart(paramJson, sessionToken, Constants.CHANNEL_ANDROID, deviceToken);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 200) {
                    try {
                        // Reads the body as text, then as JSON; any read or parse error lands in
                        // the catch below.
                        String json = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        if (obj.getString("resCode").equals("0")) {
                            popupWindow.dismiss();

                            // Updates the cached count locally instead of asking the server: a
                            // cached "3" plus productQty "2" saves "5" and shows 5.
                            productQtyInCart = SharePreferenceTools.getString(mContext, "productQtyInCart", "0");
                            int cartQty = Integer.parseInt(productQtyInCart);
                            cartQty += Integer.parseInt(productQty);
                            SharePreferenceTools.saveString(mContext, "productQtyInCart", cartQty + "");
                            // Message what 1 with the new total under "Qua" is handed to the
                            // shared handler.
                            Message message = new Message();
                            Bundle bundle = new Bundle();
                            bundle.putInt("Qua", cartQty);
                            message.setData(bundle);
                            message.what = 1;
                            handler.sendMessage(message);
                            TalkingDataAppCpa.onAddItemToShoppingCart(productsBean.getProductId() + "","",productsBean.getProductTitle(),Utils.amountInFen(productsBean.getSellPrice()), Integer.parseInt(productQty));
                            ArrayMap<String,String> map = new ArrayMap<>();
                            map.put("SubProductId",""+productsBean.getProductId());
                            map.put("ProductName",productsBean.getProductTitle());
                            map.put("sellprice",""+Utils.amountInFen(productsBean.getSellPrice()));
                            map.put("count",productQty);
                            TCAgent.onEvent(mContext, "AddItemToShoppingCart" , Utils.getAppMetaData(mContext,"TD_CHANNEL_ID"),map);
                            MobclickAgent.onEvent(ProductDetailsActivity.this,"AddItemToShoppingCart", map);
                            // Same badge rules as onResume: 0 hides it, 100 or more shows 99+,
                            // anything else shows the number.
                            if (cartQty == 0) {
                                tvQuality.setVisibility(View.INVISIBLE);
                            } else if (cartQty >= 100) {
                                tvQuality.setVisibility(View.VISIBLE);
                                tvQuality.setText("99+");
                            } else {
                                tvQuality.setVisibility(View.VISIBLE);
                                tvQuality.setText(cartQty + "");
                            }

                            showTips("加入购物车成功");
                            // Remembered so a later favorite result reports that the cart changed;
                            // setResult(ADDCART) covers the case where no favorite change follows.
                            addCartAction = true;
                            MobclickAgent.onEvent(mContext,"Add_To_Cart_Successful");
                            setResult(ADDCART);

                        } else {
                            showTips("加入购物车失败");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvBuy.setEnabled(true);
                        showTips("加入购物车失败");
                    }
                } else {
                    tvBuy.setEnabled(true);
                    showTips("加入购物车失败");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                tvBuy.setEnabled(true);
                showTips("加入购物车失败");
            }
        });
    }

    /**
     * Dials the service number only when the SIM reports ready; the other listed states show a
     * tip, and unlisted states do nothing.
     */
    private void contactService() {
        android.telephony.TelephonyManager telMgr = (android.telephony.TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telMgr.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                showTips("请插入电话卡");
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_READY:
                // ACTION_CALL places the call directly rather than opening the dialer, which needs
                // the CALL_PHONE permission.
                Intent serviceIntent = new Intent("android.intent.action.CALL", Uri.parse(
                        "tel:" + getResources().getString(R.string.service_phone)));
                startActivity(serviceIntent);
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                showTips("电话不可用");
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                showTips("电话不可用");
                break;
        }

    }

    /**
     * Flies a copy of the popup product image along a curve to the cart icon while shrinking and
     * fading it, then closes the popup.
     */
    private void addToCartAnimation() {

        ivCart.getLocationInWindow(cartLocation);

        RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl_parame);
        RelativeLayout popupContent = (RelativeLayout) contentView.findViewById(R.id.rl_parame_content);
        LogUtil.i("TAGTAG", "坐标" + cartLocation[0] + ", " + cartLocation[1] + "\n" + ivPopupProduct.getTop() + ", " + ivPopupProduct.getLeft() + "\n" + popupContent.getTop() + ", " + popupContent.getLeft());
        final ImageView goods = new ImageView(mContext);
        goods.setImageDrawable(ivPopupProduct.getDrawable());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dip2px(mContext, 90), Utils.dip2px(mContext, 90));
        relativeLayout.addView(goods, params);

        // Start point is the image centre inside the popup panel, and the end point is the cart
        // icon's window position; the status bar height is subtracted from both y values.
        float startX = ivPopupProduct.getLeft() + popupContent.getLeft() + ivPopupProduct.getWidth() / 2;
        float startY = ivPopupProduct.getTop() + popupContent.getTop() + ivPopupProduct.getHeight() / 2 - Utils.getStatusHeight(mContext);

        float toX = cartLocation[0] - ivCart.getWidth() / 3;
        float toY = cartLocation[1] - ivCart.getHeight() / 2 - Utils.getStatusHeight(mContext);
        LogUtil.i("TAGTAG", "状态栏 = " + Utils.getStatusHeight(mContext));

        LogUtil.i("TAGTAG", "起始点 = " + startX + ", " + startY + "\n结束点 = " + toX + ", " + toY);
        // Quadratic curve with the control point straight below or above the start at the vertical
        // midpoint, so the image first moves mostly vertically and then bends toward the cart.
        Path path = new Path();
        path.moveTo(startX, startY);

        //画贝塞尔曲线
        path.quadTo(startX, (startY + toY) / 2, toX, toY);
        final PathMeasure mPathMeasure = new PathMeasure(path, false);
        final float[] mCurrentPosition = new float[2];
        //初始化ValueAnimator
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure.getLength());
        //动画速度模式
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                //获取当前点坐标封装到mCurrentPosition
                //boolean getPosTan(float distance, float[] pos, float[] tan) ：
                //传入一个距离distance(0<=distance<=getLength())，然后会计算当前距
                //离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                //移动的商品图片（动画图片）的坐标设置为当前点坐标
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }

        });
        ObjectAnimator animatoralpha = ObjectAnimator.ofFloat(goods, "alpha", 1.0f, 0.4f);
        ObjectAnimator animator = ObjectAnimator.ofFloat(goods, "rotation", 0f, 0f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(goods, "scaleY", 1.0f, 0.2f);
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(goods, "scaleX", 1.0f, 0.2f);
        // All animators run together for 500 ms: scale falls to 0.2, alpha to 0.4, and the path
        // animation moves the image.
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(valueAnimator).with(animator).with(animatorScaleY).with(animatorScaleX).with(animatoralpha);
        animSet.setDuration(500);
        animSet.start();
        // The popup is dismissed only when the path animation ends, so the image finishes its
        // flight first.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popupWindow.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Sets the whole activity window's alpha: 0.4 or 0.5 dims it behind a popup and 1.0 restores
     * it.
     */
    private void changeWindowBgc(float bgc) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgc;
        getWindow().setAttributes(lp);
    }

    /**
     * The SKU chosen in the spec adapter, set through the fliterProduct callback; null until a
     * choice is made, which blocks add to cart and buy now.
     */
    private ProductStandardsBean.ProductsBean productsBean;

    /**
     * Shows a SKU in the popup and mirrors it onto the page: name, prices, size and weight rows,
     * labels and favorite state.
     */
    private void showResultProduct(ProductStandardsBean.ProductsBean productsBean) {

        // The parameter shadows the field: with nothing chosen the first SKU is displayed, but the
        // field stays null, so productId is not changed below.
        if (productsBean == null) {
            if (productStandardsBean == null) {
                return;
            } else {
                productsBean = productStandardsBean.getProducts().get(0);
            }
        }
        Glide.with(mContext).load(productsBean.getProductImg()).into(ivPopupProduct);
        tvPopupProductName.setText(productsBean.getProductTitle());
        tvPopupProductPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getSellPrice()));
        // Popup original price follows the page rules, but is made INVISIBLE rather than GONE, so
        // the layout keeps its space.
        if (productsBean.getOriginalPrice() != null) {
            if (productsBean.getOriginalPrice().compareTo(productsBean.getSellPrice()) <= 0) {
                tvPrice.setVisibility(View.INVISIBLE);
            } else {
                tvPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
                tvPrice.getPaint().setFlags(tvPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvPrice.setVisibility(View.VISIBLE);
            }
        } else {
            tvPrice.setVisibility(View.INVISIBLE);
        }
        String productSize = "L" + productsBean.getLength() + "xW" + productsBean.getWidth() + "xH" + productsBean.getHeight() + "cm";
        String productWeight = productsBean.getNetWeight() + "kg";
        tvPopupProductSize.setText("尺寸: " + productSize + "  重量: " + productWeight);
        ((GoodsDetailsBean.Parameters)((RecycleViewItemData)paramsHintExpandableAdapter.getChild(0,0)).getT()).setParameterValue(productSize);
        ((GoodsDetailsBean.Parameters)((RecycleViewItemData)paramsHintExpandableAdapter.getChild(0,1)).getT()).setParameterValue(productWeight);
        // Rows 0 and 1 of the first group are the size and weight rows from fillData, so their
        // values switch to the SKU's.
        paramsHintExpandableAdapter.notifyDataSetChanged();
        tvProductName.setText(productsBean.getProductTitle());
        tvSellPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getSellPrice()));
        // Same price rules as fillData, except that a missing original price hides the view here.
        if (productsBean.getSellPrice().compareTo(BigDecimal.ZERO) < 0) {
            tvOriginalPrice.setVisibility(View.GONE);
        } else if (productsBean.getOriginalPrice() != null) {
            if (productsBean.getOriginalPrice().compareTo(productsBean.getSellPrice()) <= 0) {
                tvOriginalPrice.setVisibility(View.GONE);
            } else {
                tvOriginalPrice.setText("¥ " + Utils.numBigDecimalStatic(productsBean.getOriginalPrice()));
                tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        // Once a SKU is chosen, productId and paramJson point at it, so favorite checks and later
        // detail reloads use it.
        if (this.productsBean != null) {
            productId = productsBean.getProductId();
            Map<String, Integer> map = new HashMap<>();
            map.put(PRODUCT_ID, productId);
            paramJson = new Gson().toJson(map);
        }
        // Labels and the favorite icon are refreshed for the SKU; the favorite check uses
        // paramJson, which points at it once one is chosen.
        showTags(productsBean.getSigns());
        isUserFavoriteProduct();
    }

    /**
     * Hides all label views, then shows one per recognised sign id; a null list leaves them all
     * hidden.
     */
    private void showTags(List<SignInfo> getSigns){
        //商品详情页 标签相关

            tvTag.setVisibility(View.GONE);
            wptTag.setVisibility(View.GONE);
            llXianGou.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            cuXiaoView.setVisibility(View.GONE);
            rlCuXiao.setVisibility(View.GONE);
        if(getSigns!=null){
            for (int i = 0; i < getSigns.size(); i++) {
                LogUtil.i("XXX", "productsBean = " + getSigns.get(i).getDesc());
                switch (getSigns.get(i).id) {
                    case 2:
                        tvTag.setVisibility(View.VISIBLE);
                        tvTag.setText(getSigns.get(i).getDesc() + "折");
                        break;
                    case 4:
                        wptTag.setVisibility(View.VISIBLE);
                        wptTag.setBackgroundColor(Color.BLACK);
                        wptTag.setText(getSigns.get(i).getDesc());
                        break;
                    case 5:
                        llXianGou.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                        tvXianGouTag.setText(getSigns.get(i).getDesc());
                        break;
                    case 6:
                        cuXiaoView.setVisibility(View.VISIBLE);
                        rlCuXiao.setVisibility(View.VISIBLE);
                        tvCuXiaoTag.setText(getSigns.get(i).getDesc());
                        tvRangeTimae.setText(getSigns.get(i).getExtra());
                        break;
                }
            }
        }
    }


    /**
     * Sets the confirm button from the SKU status: status 1 with stock enables it, status 1
     * without stock or status 2 greys it out and makes it unclickable, and other statuses or a
     * null SKU leave it unchanged.
     */
    private void showProductState(ProductStandardsBean.ProductsBean productsBean) {
        if (productsBean != null) {
            switch (productsBean.getProductStatus()) {
                case 1:
                    if (!productsBean.isHasStock()) {
                        tvBuy.setText("已售罄");
                        tvBuy.setClickable(false);
                        tvBuy.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                    } else {
                        tvBuy.setText("确定");
                        tvBuy.setClickable(true);
                        tvBuy.setBackgroundColor(Color.parseColor("#FFFFD444"));
                    }
                    break;
                case 2:
                    tvBuy.setText("已下架");
                    tvBuy.setClickable(false);
                    tvBuy.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
                    break;
            }
        }

    }

    private List<UtilColorBean> utilColorBeen;
    private List<UtilStandardBean> utilStandardBeen;

    /**
     * Connects the spec adapter's selection, quantity and picture callbacks to this activity's
     * state and views.
     */
    private void fliterStandard() {

        productStandardsAdapter.setFliterProductListener(new ProductStandardsAdapter.FliterProductListener() {
            @Override
            public void fliterProduct(ProductStandardsBean.ProductsBean productsBean) {
                // The field is updated on every callback, even with null, while the views refresh
                // only when the popup is open and a SKU was resolved.
                ProductDetailsActivity.this.productsBean = productsBean;
                LogUtil.i("ZYL","productsBean = "+String.valueOf(ProductDetailsActivity.this.productsBean));
                LogUtil.i("ZYL","popupWindow = "+String.valueOf(popupWindow));
                if (popupWindow!=null&&popupWindow.isShowing()&&productsBean!=null) {
                    showResultProduct(productsBean);
                    showProductState(productsBean);
                    // Index 0 of the banner list holds the main image from fillData; swapping in
                    // the SKU image and jumping to page 0 shows the chosen variant.
                    goodsDetailsBean.getPrimaryImgs().set(0, productsBean.getProductImg());
                    convenientBanner.notifyDataSetChanged();
                    convenientBanner.setcurrentitem(0);
                }
            }
        });
        // Quantity arrives as text and is read by both add to cart and buy now.
        productStandardsAdapter.setProductQtyListener(new ProductStandardsAdapter.ProductQtyListener() {
            @Override
            public void productQty(String num) {
                productQty = num;
            }
        });
        // Lets the adapter change the popup picture without changing the selected SKU.
        productStandardsAdapter.setProductPictureListener(new ProductStandardsAdapter.ProductPictureListener() {
            @Override
            public void getPicture(String productUrl) {
                Glide.with(mContext).load(productUrl).into(ivPopupProduct);
            }
        });
    }

    /**
     * Shown for the no-product error: page content is hidden, add to cart disappears and buy now
     * is greyed out and disabled.
     */
    private void showLostView() {
        llLost.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setVisibility(View.GONE);
        tvAddToCart.setVisibility(View.INVISIBLE);
        tvBuyNow.setEnabled(false);
        tvBuyNow.setBackgroundColor(Color.parseColor("#FFCCCCCC"));
        tvBuyNow.setTextColor(Color.parseColor("#FFFFFF"));
        tvBuyNow.setText("已失效");
    }

    /**
     * Undoes showLostView on every successful detail load.
     */
    private void showNormalView() {
        llLost.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        tvAddToCart.setVisibility(View.VISIBLE);
        tvBuyNow.setEnabled(true);
        tvBuyNow.setBackgroundColor(Color.parseColor("#FFD444"));
        tvBuyNow.setTextColor(Color.parseColor("#000000"));
        tvBuyNow.setText("立即购买");
    }

    private LinearLayout llXianGou;

    /**
     * Hides the limit row only when there is no limit tag and the limit quantity is 0; otherwise
     * it shows the tag text.
     */
    private void xianGouTagView(ProductStandardsBean.ProductsBean productsBean) {
        if (TextUtils.isEmpty(productsBean.getLimitTag())&&productsBean.getLimitQty()==0) {
            llXianGou.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else {
            llXianGou.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            tvXianGouTag.setText(productsBean.getLimitTag());
        }
    }

    /**
     * Becomes true after any successful add during this visit and is sent back in the favorite
     * result.
     */
    private boolean addCartAction = false;

    private MySwipeRefreshLayout swipeRefreshLayout;
    /**
     * Share callbacks on the activity itself mirror the listener built in showSharePopWindow:
     * close the sheet if open, with a toast for success or error.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        Toast.makeText(this, "分享成功~", Toast.LENGTH_SHORT).show();
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        throwable.printStackTrace();
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        }
    }
    /**
     * Created in initData and shown from the overlay's phone row; its buttons dismiss it and
     * optionally dial.
     */
    private AlertView alertViewServicePhone;
    /**
     * Opens the in-app chat only if Unicorn reports the service available, otherwise it only logs.
     */
    private void startService() {
        if (!Unicorn.isServiceAvailable()) {
            LogUtil.e("Service", "不可用");
        } else {
            ConsultSource source = new ConsultSource("", "商品详情页", "custom information string");
            // A product card is attached only when both a SKU is chosen and details are loaded;
            // the card carries the SKU title, size and weight, price, image and page link.
            if (productsBean!=null&&goodsDetailsBean!=null){
                ProductDetail.Builder builder = new ProductDetail.Builder();
                builder.setTitle(""+productsBean.getProductTitle());
                String productSize = "L" + productsBean.getLength() + "xW" + productsBean.getWidth() + "xH" + productsBean.getHeight() + "cm";
                String productWeight = productsBean.getNetWeight() + "kg";
                builder.setDesc("尺寸: " + productSize + "  重量: " + productWeight);
                builder.setNote("¥ "+productsBean.getSellPrice());
                builder.setPicture(""+productsBean.getProductImg());
                builder.setUrl("https://m.ixvolor.com/item/" + productsBean.getProductId());
                builder.setShow(1);
                builder.setAlwaysSend(true);
                ProductDetail productDetail = builder.create();
                source.productDetail = productDetail;
            }
            Utils.upLoadUserInfo(mContext,"");
            Utils.upYSFOptions(mContext,new Intent());
            // Routes the chat to the group in Constants.SERVICE_BEFORE before opening the service
            // screen.
            source.groupId = Constants.SERVICE_BEFORE;
            ServiceActivity.start(this, "消息中心", source);
        }

    }
    /**
     * Dimming view of the current overlay, shared with onKeyDown so back can fade it out.
     */
    private View maskView;

    /**
     * Builds the service chooser at runtime on top of the content frame: a 70 percent black mask
     * plus a bottom panel with phone and chat rows, both animated in.
     */
    private void openService(){
        final FrameLayout contentView = (FrameLayout) findViewById(android.R.id.content);
        final RelativeLayout container = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(rllp);
        // This tag is how onKeyDown and hideServiceView find the overlay again.
        container.setTag("serviceContainer");
        maskView = new View(mContext);
        maskView.setTag("vMaskView");
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setBackgroundColor(Color.BLACK);
        maskView.setAlpha((float)0.7);
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed area closes the overlay.
                hideServiceView(contentView,maskView);
            }
        });
        container.addView(maskView);
        contentView.addView(container);
        // Inflated with the container as parent but not attached, so its layout params are
        // RelativeLayout params, which the cast below needs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.open_service_layout, container, false);
        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in);
        Animation fadeAnimation = AnimationUtils.loadAnimation(mContext,R.anim.umeng_socialize_fade_in);
        View servicePhone = view.findViewById(R.id.ll_service_phone);
        servicePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertViewServicePhone.show();
            }
        });
        View serviceLine = view.findViewById(R.id.ll_service_line);
        serviceLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat opens first and the overlay then animates out behind it.
                startService();
                hideServiceView(contentView,maskView);
            }
        });
        RelativeLayout.LayoutParams lllp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(view,lllp);
        maskView.startAnimation(fadeAnimation);
        view.startAnimation(animation);
    }

    /**
     * Slides the panel out and fades the mask; the container is removed from the content frame
     * only when the slide ends, so onKeyDown still finds it during the animation.
     */
    private void hideServiceView(final FrameLayout contentView, final View maskView) {
        final View serviceContainer = contentView.findViewWithTag("serviceContainer");
        if (serviceContainer!=null){
            // service_window must be the id of the panel in open_service_layout for the slide-out
            // to have a target.
            final View view = serviceContainer.findViewById(R.id.service_window);
            Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Removing the container also removes the mask, since the mask was added
                    // inside it.
                    contentView.removeView(serviceContainer);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(mContext,R.anim.umeng_socialize_fade_out);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    maskView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            maskView.startAnimation(fadeOutAnimation);
            view.startAnimation(animation);
        }
    }

}
