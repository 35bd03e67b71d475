/*
 * Loads a product's data over Retrofit, hands each parsed bean to a ProductDetailsView, and then
 * builds the ordered list of typed ModulesBean blocks that the view renders. Each request goes
 * through HttpThreadLauncher with the shared Handler, a parser type code and a success callback;
 * adding to the cart uses Retrofit's enqueue directly. The bean fields are written by the request
 * callbacks and read later by packData and packParamsData, so those two depend on the chain having
 * finished. Favorite lookup and toggle, spec loading and adding to the cart are separate calls
 * that each report straight to the view. release() drops queued handler work and detaches the
 * view.
 */
package com.ixvolor.app.product_details.presenter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvolor.app.R;
import com.ixvolor.app.application.BaseApplication;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.bean.RecycleViewItemData;
import com.ixvolor.app.bean.UtilBean;
import com.ixvolor.app.product_details.bean.ProductCommentBean;
import com.ixvolor.app.product_details.bean.ProductInformationsBean;
import com.ixvolor.app.product_details.bean.ProductMainInfoBean;
import com.ixvolor.app.product_details.view.ProductDetailsView;
import com.ixvolor.app.retrofit.HttpResponseErrorCallback;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Drives the product page by chaining requests in a fixed order: detail, then informations, then
 * comments, then related products, then packData. Each step starts only from the previous step's
 * success, so packData runs only after the first three beans are set; the related-products bean
 * may be null.
 */
public class ProductDetailsPresenter {
    /**
     * Receives every result; release() sets it to null, and callbacks that check for null then
     * skip the view.
     */
    private ProductDetailsView productDetailsView;
    /**
     * Passed to HttpThreadLauncher with each request; release() empties its queue and drops the
     * reference.
     */
    private Handler handler;
    private RetrofitInterface retrofitInterface;
    /**
     * Sent by the comment and related-product requests, which read this field instead of a
     * parameter, so setProductId must be called before the chain reaches getProductComment or 0 is
     * sent.
     */
    private int productId = 0;

    /**
     * Set by the detail, informations, related-product and comment callbacks and read by packData;
     * productBean may still be null when packData runs.
     */
    private ProductMainInfoBean productMainInfoBean;
    private ProductInformationsBean productInformationsBean;
    private ProductBean productBean;
    private ProductCommentBean productCommentBean;

    /**
     * Scratch lists rebuilt on each packParamsData call; itemData is reused as the row currently
     * being filled.
     */
    private ArrayList<RecycleViewItemData> paramsList;
    private ArrayList<RecycleViewItemData> hintList;
    private ArrayList<RecycleViewItemData> certificateList;
    private RecycleViewItemData itemData;

    /**
     * Maps a group title to its rows and is returned by packParamsData; groupList holds the titles
     * in the order packParamsData appends them, and the titles double as the map keys.
     */
    HashMap<String, ArrayList<RecycleViewItemData>> hashMap = new HashMap<>();
    ArrayList<String> groupList = new ArrayList<>();


    public ProductDetailsPresenter(Handler handler, ProductDetailsView productDetailsView) {
        this.handler = handler;
        this.productDetailsView = productDetailsView;
        // The service proxy is created once here and reused by every request in this class.
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    /**
     * 产品详情
     */
    public void getProductDetail(final int productId, final String sessionToken, final String deviceToken, final HttpResponseErrorCallback httpResponseErrorCallback) {
        Call<ResponseBody> call;
        call = retrofitInterface.getProductDetail(productId, Constants.CHANNEL_ANDROID, sessionToken, deviceToken);

        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCTS_DETAILS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                productMainInfoBean = (ProductMainInfoBean) object;
                if (productMainInfoBean != null) {
                    LogUtil.e("productdetails", " Detail = " + productMainInfoBean.toString());
                    productDetailsView.getProductDetailsInfo(productMainInfoBean);

                    // The next step starts only after a non-null detail and receives the same
                    // tokens and error callback, so every step reports failures through the one
                    // callback the caller passed in.
                    getProductInformations(productId, sessionToken, deviceToken, httpResponseErrorCallback);
                }else {
                    // A null detail bean ends the chain here, and no later request or packData
                    // runs.
                    if(productDetailsView != null){
                        productDetailsView.productDetailsLose();
                    }
                }
            }
        });
    }

    /**
     * 商品图文介绍
     */
    public void getProductInformations(int productId, final String sessionToken, final String deviceToken, final HttpResponseErrorCallback httpResponseErrorCallback){
        Call<ResponseBody> call  = retrofitInterface.getProductInformations(productId,Constants.CHANNEL_ANDROID,sessionToken,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_INFORMATIONS, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // A null result stops the chain silently, without any call to the view.
                if(object != null){
                    productInformationsBean = (ProductInformationsBean) object;
                    LogUtil.e("productdetails", " Informations = " + productInformationsBean.toString());
                    if(productDetailsView != null){
                        productDetailsView.getProductInformations(productInformationsBean);
                    }
                    // The comment request takes productId from the field, not from this method's
                    // parameter.
                    getProductComment(sessionToken, deviceToken, httpResponseErrorCallback);
                }
            }
        });
    }

    /**
     * 商品评论（第一页，每页4条）
     */
    private void getProductComment(final String sessionToken, final String deviceToken, final HttpResponseErrorCallback httpResponseErrorCallback){
        // Gson turns the map into one JSON object; for productId 12 it carries productId 12,
        // pageSize 4 and currentPage 1.
        Map<String,Integer> map = new HashMap<>();
        map.put("productId",productId);
        map.put("pageSize",4);
        map.put("currentPage",1);
        String paramJson = new Gson().toJson(map);
        Call<ResponseBody> call = retrofitInterface.getProductComments(sessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_PRODUCT_COMMENT_LIST, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                productCommentBean = (ProductCommentBean) object;

                // The related-products request starts before the comment result reaches the view,
                // so the chain goes on whatever the comment list holds.
                getRelatedProducts(sessionToken,deviceToken,httpResponseErrorCallback);

                // 没有评论时通知视图
                if(productCommentBean.getProductCommentList() != null){
                    // A null comment list notifies the view of nothing; an empty list calls
                    // getNoneProductComment and a non-empty list calls getProductComment.
                    if(productCommentBean.getProductCommentList().size() == 0){
                        productDetailsView.getNoneProductComment();
                        LogUtil.e("productdetails", " Comment = " + productCommentBean.getProductCommentList().size());
                    }else {
                        if(productDetailsView != null){
                            productDetailsView.getProductComment(productCommentBean);
                        }
                        LogUtil.e("productdetails", " Comment = " + productCommentBean.toString());
                    }
                }
            }
        });
    }

    /**
     *相关产品
     */
    private void getRelatedProducts(final String sessionToken, final String deviceToken, final HttpResponseErrorCallback httpResponseErrorCallback){
        Call<ResponseBody> call = retrofitInterface.getProductsRelated(productId,Constants.CHANNEL_ANDROID,sessionToken,deviceToken);
        HttpThreadLauncher.execute(handler, call, 16, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // A null bean, a null list and an empty list all lead to getNoneRelateProduct.
                productBean = (ProductBean) object;

                //没有相关产品时通知视图
                if(productBean != null && productBean.getProductVoList() != null){
                    if(productBean.getProductVoList() != null && productBean.getProductVoList().size() == 0){
                        productDetailsView.getNoneRelateProduct();
                    }else {
                        if(productDetailsView != null){
                            productDetailsView.getRelatedProduct(productBean);
                        }
                    }
                }else {
                    productDetailsView.getNoneRelateProduct();
                }

                // Last step of the chain, run after the related-product outcome has reached the
                // view.
                packData();
            }
        });
    }

    /**
     * 判断该产品是否为登录用户的喜爱产品
     */
    public void isUserFavoriteProduct(final String paramJson, final String sessionToken, final String deviceToken, final HttpResponseErrorCallback httpResponseErrorCallback){
        // Without a session token no request is made, so the view gets no favorite state for a
        // logged-out user.
        if(!TextUtils.isEmpty(sessionToken)){
            Call<ResponseBody> call;
            call = retrofitInterface.isUserFavoriteProduct(sessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceToken);
            HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_IS_FAVORITE_PRODUCT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
                @Override
                public void onSuccess(Object object) {
                    IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                    // The second argument is false here and true in changeFavoriteStatus, which
                    // lets the view tell a lookup from a toggle.
                    productDetailsView.productFavoriteState(isFavoriteBean.isFavorite(), false);
                }
            });
        }
    }

    /**
     * 改变该产品是否为登录用户的喜爱产品的状态
     */
    public void changeFavoriteStatus(final String paramJson, final String sessionToken, final String deviceToken, final HttpResponseErrorCallback httpResponseErrorCallback){
        LogUtil.i("TAGTAGTAG", "paramJson = " + paramJson);
        // Unlike the lookup, the toggle is sent whether or not the session token is empty.
        Call<ResponseBody> call = retrofitInterface.favoriteProduct(sessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_UPDATE_FAVORITE_PRODUCT, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                IsFavoriteBean isFavoriteBean = (IsFavoriteBean) object;
                productDetailsView.productFavoriteState(isFavoriteBean.isFavorite(), true);
            }
        });
    }

    /**
     * Requests the product's colors and specs and forwards the parsed ProductStandardsBean to
     * getProductSpec.
     */
    public void loadStandardInfo( final String paramJson, final String sessionToken, final String deviceToken, final HttpResponseErrorCallback httpResponseErrorCallback){
        Call<ResponseBody> call;
        call = retrofitInterface.getProductColorAndStandard(paramJson,Constants.CHANNEL_ANDROID,deviceToken);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_GOODS_COLOR_STANDTARD, httpResponseErrorCallback, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                productDetailsView.getProductSpec((ProductStandardsBean) object);
            }
        });
    }

    /**
     * Takes no error callback; each outcome reaches the view only as addToShoppingCart or
     * addToShoppingCartFail.
     */
    public void addToShoppingCart(final String paramJson, final String sessionToken, final String deviceToken){
        Call<ResponseBody> call;
        call = retrofitInterface.addToShoppingCart(paramJson,sessionToken,Constants.CHANNEL_ANDROID,deviceToken);
        // Uses Retrofit's own enqueue instead of HttpThreadLauncher. Other status codes, an
        // unreadable reply and network failures reach the view as a failure too.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Only HTTP 200 is parsed; any other status goes straight to the fixed failure
                // message.
                if(response.code() == 200){
                    try {
                        // The body is read in full and decoded with the platform default charset
                        // before JSON parsing.
                        String json = new String(response.body().bytes());
                        JSONObject obj = new JSONObject(json);
                        // getString throws if resCode or resMsg is missing. The catch below
                        // then reports a failure to the view.
                        String resCode = obj.getString("resCode");
                        String resMsg = obj.getString("resMsg");

                        // Only resCode "0" counts as success; any other code, for example "2",
                        // passes the server's resMsg to addToShoppingCartFail.
                        if(resCode.equals("0")){
                            productDetailsView.addToShoppingCart();
                        }else {
                            productDetailsView.addToShoppingCartFail(resMsg);
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                        // Failures that have no server message fall back to this fixed text.
                        productDetailsView.addToShoppingCartFail("加入购物车失败");
                    }
                }else {
                    productDetailsView.addToShoppingCartFail("加入购物车失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                productDetailsView.addToShoppingCartFail("加入购物车失败");
            }
        });
    }



    /**
     * 组装详情页各模块数据
     */
    private void packData() {
        // Relies on productMainInfoBean, productInformationsBean and productCommentBean being
        // non-null, which the request chain ensures before calling this. productBean may be null.
        // Modules appear in the order they are added. The product info, service, parameters and
        // UtilBean modules are always added; the others only when their data is non-empty.
        ArrayList<ModulesBean> arrayList = new ArrayList<>();

        /* product info module */
        ModulesBean productModulesBean = new ModulesBean();
        // The module type numbers are the keys the view works from; the product info block is
        // always first, with type 0.
        productModulesBean.setModuleType(0);
        productModulesBean.setModuleContent(productMainInfoBean);
        arrayList.add(productModulesBean);

        // 获奖
        if(productInformationsBean.getPrizes() != null && productInformationsBean.getPrizes().size() > 0){
            ModulesBean awardModulesBean = new ModulesBean();
            awardModulesBean.setModuleType(1);
            awardModulesBean.setModuleContent(productInformationsBean.getPrizes());
            arrayList.add(awardModulesBean);
        }

        // 品牌与设计师
        if(productMainInfoBean.getBrandAndDesigner() != null && productMainInfoBean.getBrandAndDesigner().size() > 0){
            ModulesBean brandModulesBean = new ModulesBean();
            brandModulesBean.setModuleType(2);
            brandModulesBean.setModuleContent(productMainInfoBean.getBrandAndDesigner());
            arrayList.add(brandModulesBean);
        }

        // 标语
        if(productMainInfoBean.getSellingPoint() != null){
            ModulesBean slogan = new ModulesBean();
            slogan.setModuleType(99);
            slogan.setModuleContent(productMainInfoBean.getSellingPoint());
            arrayList.add(slogan);
        }

        // 图文介绍，模块类型偏移100
        if(productInformationsBean.getIntroductions() != null){
            // Each introduction keeps its own type plus 100, so a block of type 3 becomes 103 and
            // stays clear of the types 0 to 11 set in this method.
            for (int i = 0; i < productInformationsBean.getIntroductions().size(); i++) {
                ModulesBean bean = productInformationsBean.getIntroductions().get(i);
                bean.setModuleType(bean.getModuleType() + 100);
                arrayList.add(bean);
            }
        }

        // 精选评论
        if(productMainInfoBean.getChoiceComments() != null && productMainInfoBean.getChoiceComments().size() > 0){
            ModulesBean siftCommentModulesBean = new ModulesBean();
            siftCommentModulesBean.setModuleType(4);
            // Both comment blocks (types 4 and 7) carry the product id as their module id.
            siftCommentModulesBean.setModuleId(productMainInfoBean.getProductId());
            siftCommentModulesBean.setModuleContent(productMainInfoBean.getChoiceComments());
            arrayList.add(siftCommentModulesBean);
        }

        // 尺寸图
        if (productInformationsBean.getSizeImages() != null && productInformationsBean.getSizeImages().size() > 0){
            ModulesBean bannerModulesBean = new ModulesBean();
            bannerModulesBean.setModuleType(5);
            bannerModulesBean.setModuleContent(productInformationsBean.getSizeImages());
            arrayList.add(bannerModulesBean);
        }

        // 服务项目
        ModulesBean promiseModulesBean = new ModulesBean();
        // Always added, with the same brand-and-designer list as type 2 as content, even when that
        // list is null or empty.
        promiseModulesBean.setModuleType(10);
        promiseModulesBean.setModuleContent(productMainInfoBean.getBrandAndDesigner());
        arrayList.add(promiseModulesBean);

        // 产品参数及温馨提示
        ModulesBean paramsModulesBean = new ModulesBean();
        paramsModulesBean.setModuleType(6);
        // packParamsData reads productMainInfoBean and productInformationsBean and returns the
        // shared hashMap field.
        paramsModulesBean.setModuleContent(packParamsData());
        arrayList.add(paramsModulesBean);

        // 评论
        if(productCommentBean.getProductCommentList() != null && productCommentBean.getProductCommentList().size() > 0){
            ModulesBean commentsModulesBean = new ModulesBean();
            commentsModulesBean.setModuleType(7);
            commentsModulesBean.setModuleId(productMainInfoBean.getProductId());
            // The whole comment bean is stored, not just its list.
            commentsModulesBean.setModuleContent(productCommentBean);
            arrayList.add(commentsModulesBean);
        }

        // Recommended products (type 11) come from the detail bean; related products (type 8) come
        // from the separate related-products request.
        if(productMainInfoBean.getRecommendProducts() != null && productMainInfoBean.getRecommendProducts().size() > 0){
            ModulesBean recommendProductsModulesBean = new ModulesBean();
            recommendProductsModulesBean.setModuleType(11);
            recommendProductsModulesBean.setModuleContent(productMainInfoBean.getRecommendProducts());
            arrayList.add(recommendProductsModulesBean);
        }

        if(productBean != null && productBean.getProductVoList() != null && productBean.getProductVoList().size() > 0){
            ModulesBean relatesModulesBean = new ModulesBean();
            relatesModulesBean.setModuleType(8);
            relatesModulesBean.setModuleContent(productBean.getProductVoList());
            arrayList.add(relatesModulesBean);
        }

        // Always the last block, holding an empty UtilBean.
        ModulesBean serviceModulesBean = new ModulesBean();
        serviceModulesBean.setModuleType(9);
        serviceModulesBean.setModuleContent(new UtilBean());
        arrayList.add(serviceModulesBean);

        // The view may already be detached by release() when this runs.
        if(productDetailsView != null){
            productDetailsView.packData(arrayList);
        }
    }

    /**
     * 参数数据处理
     */
    private HashMap<String, ArrayList<RecycleViewItemData>> packParamsData(){
        // These titles are also the hashMap keys used below, so both must stay identical.
        groupList.add("详细参数规格");
        groupList.add("温馨提示");

        /*++++++++++++++++++++参数数据+++++++++++++++++++++*/
        paramsList = new ArrayList<>();
        ProductMainInfoBean.ParametersBean sizeParameter = new ProductMainInfoBean.ParametersBean();
        // Joins the raw getter values; length 40, width 30 and height 20 give "L40xW30xH20cm".
        String productSize = ("L" + productMainInfoBean.getLength() + "xW" + productMainInfoBean.getWidth()+ "xH" + productMainInfoBean.getHeight() + "cm");
        sizeParameter.setParameterShowName("尺寸");
        sizeParameter.setParameterValue(productSize);
        itemData = new RecycleViewItemData<>();
        // Data type 1 marks a parameter row, 2 a hint text row and 3 the certificate row.
        itemData.setDataType(1);
        itemData.setT(sizeParameter);
        paramsList.add(itemData);

        // A net weight of 1.5 gives "1.5kg".
        String productWeight = (productMainInfoBean.getNetWeight() + "kg");
        ProductMainInfoBean.ParametersBean weightParameter = new ProductMainInfoBean.ParametersBean();
        weightParameter.setParameterShowName("重量");
        weightParameter.setParameterValue(productWeight);
        itemData = new RecycleViewItemData<>();
        itemData.setDataType(1);
        itemData.setT(weightParameter);
        paramsList.add(itemData);

        // Assumes getParameters() returns a non-null list; its rows follow the size and weight
        // rows.
        for (int i = 0; i < productMainInfoBean.getParameters().size(); i++) {
            ProductMainInfoBean.ParametersBean parameter = productMainInfoBean.getParameters().get(i);
            itemData = new RecycleViewItemData<>();
            itemData.setT(parameter);
            itemData.setDataType(1);
            paramsList.add(itemData);
        }
        // The parameter group is always stored, with at least the size and weight rows.
        hashMap.put("详细参数规格",paramsList);

        /*++++++++++++++++++++++++++提示数据+++++++++++++++++++++++++++*/
        hintList = new ArrayList<>();
        itemData = new RecycleViewItemData<>();
        // String resources come from the application instance, so no Activity context is needed
        // here.
        Context context = BaseApplication.getInstance();
        itemData.setT(context.getResources().getString(R.string.sales_return));
        itemData.setDataType(2);
        hintList.add(itemData);

        itemData = new RecycleViewItemData<>();
        itemData.setT(context.getResources().getString(R.string.product_quality));
        itemData.setDataType(2);
        hintList.add(itemData);

        // Overseas products get taxation, freight and delivery-time hints; others get freight and
        // delivery time only, so the list ends with 6 hints or 5, counting the delivery-scope hint
        // added last.
        if(productMainInfoBean.isIsOversea()){
            itemData = new RecycleViewItemData<>();
            itemData.setT(context.getResources().getString(R.string.oversea_taxation));
            itemData.setDataType(2);
            hintList.add(itemData);

            itemData = new RecycleViewItemData<>();
            itemData.setT(context.getResources().getString(R.string.oversea_freight));
            itemData.setDataType(2);
            hintList.add(itemData);

            itemData = new RecycleViewItemData<>();
            itemData.setT(context.getResources().getString(R.string.oversea_delivery_time));
            itemData.setDataType(2);
            hintList.add(itemData);
        }else {
            itemData = new RecycleViewItemData<>();
            itemData.setT(context.getResources().getString(R.string.freight));
            itemData.setDataType(2);
            hintList.add(itemData);

            itemData = new RecycleViewItemData<>();
            itemData.setT(context.getResources().getString(R.string.delivery_time));
            itemData.setDataType(2);
            hintList.add(itemData);
        }

        itemData = new RecycleViewItemData<>();
        itemData.setT(context.getResources().getString(R.string.scope_of_delivery));
        itemData.setDataType(2);
        hintList.add(itemData);

        /*+++++++++++++++++++++++++++++++证书信息+++++++++++++++++++++++++++++++++++*/
        if(productInformationsBean.getCertifications() != null && productInformationsBean.getCertifications().size() > 0){
            groupList.add("相关证书");

            certificateList = new ArrayList<>();
            itemData = new RecycleViewItemData<>();
            itemData.setT(productInformationsBean.getCertifications());
            itemData.setDataType(3);
            certificateList.add(itemData);

            hashMap.put("相关证书",certificateList);
        }

        return hashMap;
    }

    public void release() {
        if (handler != null) {
            /* remove all pending tasks on handler */
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (productDetailsView != null) {
            // Once the view is null, callbacks that check for null stop forwarding results.
            productDetailsView = null;
        }
    }
}
