/*
 * Converts server responses into typed beans for the app's screens. One shared instance, created
 * lazily by getInstance along with a single shared Gson, holds the callbacks of the latest getData
 * call. getData enqueues a Retrofit call and sends any non-200 HTTP status to the error callback.
 * The parseAndProcessHttpResponse overloads read the envelope's resCode, resMsg and data, convert
 * data either into a given class or through the integer type codes at the end of the file, return
 * that result, and post the success or error callback to a Handler. jsonDataToObject with a type
 * code picks a bean per code and builds home modules and product introductions field by field.
 */
package com.ixvolor.app.retrofit;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvolor.app.bean.ADImageBean;
import com.ixvolor.app.bean.AppVersionBean;
import com.ixvolor.app.bean.BrandBean;
import com.ixvolor.app.bean.BrandListBean;
import com.ixvolor.app.bean.CarouselBean;
import com.ixvolor.app.bean.CategoryListModuleBean;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.bean.DefferedDeepLinkBean;
import com.ixvolor.app.bean.DesignerBean;
import com.ixvolor.app.bean.DesignerListBean;
import com.ixvolor.app.bean.EndUserBean;
import com.ixvolor.app.bean.FloatingWindowBean;
import com.ixvolor.app.bean.H5ShareInfoBean;
import com.ixvolor.app.bean.HomeListBean;
import com.ixvolor.app.bean.HomeProductsBean;
import com.ixvolor.app.bean.IsFavoriteBean;
import com.ixvolor.app.bean.Module1001ContentBean;
import com.ixvolor.app.bean.Module1101ContentBean;
import com.ixvolor.app.bean.Module1201ContentBean;
import com.ixvolor.app.bean.Module1301ContentBean;
import com.ixvolor.app.bean.Module402ContentBean;
import com.ixvolor.app.bean.Module701ContentBean;
import com.ixvolor.app.bean.Module801ContentBean;
import com.ixvolor.app.bean.Module801ContentProductsBean;
import com.ixvolor.app.bean.Module901ContentBean;
import com.ixvolor.app.bean.ModuleAdditionalInfoBean;
import com.ixvolor.app.bean.ModuleStyle;
import com.ixvolor.app.bean.ModulesBean;
import com.ixvolor.app.bean.NewWorksBean;
import com.ixvolor.app.bean.PageTabsBean;
import com.ixvolor.app.bean.ProductBean;
import com.ixvolor.app.bean.ProductListGroupInfoBean;
import com.ixvolor.app.bean.ProductRecommendModuleBean;
import com.ixvolor.app.bean.ProductStandardsBean;
import com.ixvolor.app.bean.ProductWeeklyNewModuleBean;
import com.ixvolor.app.bean.ProductsListBean;
import com.ixvolor.app.bean.SingleBannerBean;
import com.ixvolor.app.bean.TopicListBean;
import com.ixvolor.app.bean.TopicProductBean;
import com.ixvolor.app.category_tags_scene.bean.CategoryPathBean;
import com.ixvolor.app.category_tags_scene.bean.SecondCategoryBean;
import com.ixvolor.app.category_tags_scene.bean.TagsAndSceneBean;
import com.ixvolor.app.community.bean.CommunityInfoBean;
import com.ixvolor.app.community.bean.CommunityWorksBean;
import com.ixvolor.app.instagram.model.InstaListBean;
import com.ixvolor.app.bean.MessageCenterBean;
import com.ixvolor.app.myorder_about.bean.KotlinRedemptionTargetProductBean;
import com.ixvolor.app.myorder_about.bean.KotlinRefundListBean;
import com.ixvolor.app.myorder_about.bean.MaxRefundMoneyBean;
import com.ixvolor.app.myorder_about.bean.NewShoppingCartListBean;
import com.ixvolor.app.myorder_about.bean.OrderDetailBean;
import com.ixvolor.app.myorder_about.bean.OrderListBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderBean;
import com.ixvolor.app.myorder_about.bean.RefundCreateBean;
import com.ixvolor.app.myorder_about.bean.RefundDetailsBean;
import com.ixvolor.app.myorder_about.bean.RefundLogBean;
import com.ixvolor.app.myorder_about.bean.RefundProcessBean;
import com.ixvolor.app.myorder_about.bean.SaleOrderBean;
import com.ixvolor.app.myorder_about.bean.ShippingDetailsBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.myorder_about.bean.ShippingLogistBean;
import com.ixvolor.app.personal_center.bean.AddressBean;
import com.ixvolor.app.personal_center.bean.BrowseHistoryBean;
import com.ixvolor.app.personal_center.bean.ChangeInvoiceBean;
import com.ixvolor.app.personal_center.bean.CouponBean;
import com.ixvolor.app.personal_center.bean.FavoriteBrandBean;
import com.ixvolor.app.personal_center.bean.FavoriteDesignerBean;
import com.ixvolor.app.personal_center.bean.FavoriteProductBean;
import com.ixvolor.app.personal_center.bean.InvoiceInfoBean;
import com.ixvolor.app.personal_center.bean.PromotionProductsBean;
import com.ixvolor.app.personal_center.bean.UserInfoBean;
import com.ixvolor.app.product_details.bean.CertificationsBean;
import com.ixvolor.app.product_details.bean.DoubleImageBean;
import com.ixvolor.app.product_details.bean.PrizesBean;
import com.ixvolor.app.product_details.bean.ProductCommentBean;
import com.ixvolor.app.product_details.bean.ProductInformationsBean;
import com.ixvolor.app.product_details.bean.ProductMainInfoBean;
import com.ixvolor.app.product_details.bean.SizeImagesBean;
import com.ixvolor.app.product_details.bean.TitleOrImageOrTextBean;
import com.ixvolor.app.product_details.bean.VideoBean;
import com.ixvolor.app.search_module.bean.FliterBean;
import com.ixvolor.app.search_module.bean.HotWordsBean;
import com.ixvolor.app.topic_module.bean.CommentsListBean;
import com.ixvolor.app.topic_module.bean.ContentTopicBean;
import com.ixvolor.app.topic_module.bean.ProductInTopicBean;
import com.ixvolor.app.topic_module.bean.TopicBean;
import com.ixvolor.app.util.LogUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Used as a process-wide singleton through getInstance. All parsing goes through the one static
 * Gson, so getInstance must have run at least once before either jsonDataToObject overload is
 * called.
 */
public class HttpResponseParser {

    /**
     * Key of the optional extra block that some home-module types carry beside their content. It
     * is read only when the module object has this key.
     */
    private static final String MODULE_ADDITIONAL_INFO = "moduleAdditionalInfo";
    /**
     * Key of each home module's content. Its shape depends on moduleType, so it is parsed
     * separately for each type and never as part of a fixed bean.
     */
    private static final String MODULE_CONTENT = "moduleContent";
    /**
     * Holds the shared instance and is public and writable. If it is already set, getInstance
     * returns it as it is, but still creates the Gson if that is missing.
     */
    public static HttpResponseParser parseJson;
    /**
     * Created in getInstance and read by both jsonDataToObject overloads. A call to those
     * overloads on an instance obtained some other way, before getInstance has ever run, would
     * find this null.
     */
    private static Gson gson;
    /**
     * Overwritten on every getData call, so error(int) reports to the callbacks of the most recent
     * call.
     */
    private HttpResponseSuccessCallback httpResponseSuccessCallback;
    /**
     * Set together with the success callback on every getData call. It is the callback that
     * error(int) reports to, and it may be null, which error(int) checks for.
     */
    private HttpResponseErrorCallback httpResponseErrorCallback;

    /**
     * Creates the instance and the Gson on first use and returns the same instance after that. The
     * two null checks are independent, so a parseJson assigned from outside still gets a Gson
     * here.
     */
    public static HttpResponseParser getInstance() {
        if (parseJson == null) {
            parseJson = new HttpResponseParser();
        }
        if (gson == null) {
            gson = new Gson();
        }
        return parseJson;
    }

    /**
     * Sends the given code and the fixed network-error message to the stored error callback. It
     * does nothing when no error callback was supplied.
     */
    private void error(int code) {
        if (httpResponseErrorCallback != null) {
            httpResponseErrorCallback
                .onError(code, "网络异常,真·无法连接到网络");
        }
    }

    /**
     * Stores both callbacks in the shared fields, then enqueues the call so it runs in the
     * background, and returns before any response arrives. responseDataType is accepted but not
     * read by this method.
     */
    public void getData(Call<ResponseBody> Call,
                        final int responseDataType, final HttpResponseSuccessCallback httpResponseSuccessCallback,
                        final HttpResponseErrorCallback httpResponseErrorCallback) {
        this.httpResponseSuccessCallback = httpResponseSuccessCallback;
        this.httpResponseErrorCallback = httpResponseErrorCallback;
        // The anonymous Callback captures the method's final parameters. Its handlers therefore
        // reach this call's own callbacks even after a later getData has overwritten the shared
        // fields.
        Call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // Only HTTP 200 counts as a response to process. Any other status, including other
                // 2xx codes, goes to this call's error callback with that status code.
                if (response.code() == 200) {

                } else if (httpResponseErrorCallback != null) {
                    // Reports the HTTP status itself as the error code, with the same fixed
                    // message used by error(int). For example, a 404 reply reaches onError(404,
                    // message).
                    httpResponseErrorCallback.onError(response.code(), "网络异常,真·无法连接到网络");
                }
            }

            @Override
            public void onFailure(final Call<ResponseBody> call, final Throwable t) {

            }
        });
    }

    /**
     * Expects an envelope such as {"resCode":0,"resMsg":"ok","data":{...}}. With resCode 0, data
     * is read by Gson into clazz and returned, and onSuccess receives the same object later on the
     * handler's thread. With {"resCode":3,"resMsg":"x"} it returns null and posts onError(3, "x").
     * A null or empty result, or malformed JSON, returns null and posts no callback.
     * responseDataType is not used in this overload.
     */
    public Object parseAndProcessHttpResponse(Handler handler, String result,
                                       int responseDataType, final HttpResponseSuccessCallback httpResponseSuccessCallback,
                                       final HttpResponseErrorCallback httpResponseErrorCallback, Class clazz) {
        // TextUtils.isEmpty is true for both null and "", and either one skips all parsing and all
        // callbacks.
        if (!TextUtils.isEmpty(result)) {
            Object res = null;
            try {
                JSONObject obj = new JSONObject(result);
                // Logs the whole envelope at error level on every call, whatever the outcome.
                Log.e("obj", obj.toString());

                // Both keys are required. getInt or getString throws JSONException when a key is
                // missing, which lands in the catch below with no callback. org.json's getInt also
                // accepts a numeric string such as "0".
                final int resCode = obj.getInt("resCode");
                final String resMsg = obj.getString("resMsg");
                // Only resCode 0 counts as success. Every other value, negative ones included,
                // takes the error branch.
                if (resCode == 0) {
                    // isNull is true for both a missing data key and an explicit JSON null. Either
                    // way res stays null, yet onSuccess is still posted, with null.
                    if (!obj.isNull("data")) {
                        // The data value is turned back into JSON text so that Gson can read it. A
                        // Gson syntax error is a runtime exception and not a JSONException, so it
                        // is not caught here and leaves this method.
                        Object resposeDataJson = obj.get("data");
                        LogUtil.i("TAGTAG", "result = " + resposeDataJson.toString());
                        res = jsonDataToObject(resposeDataJson.toString(), clazz);
                    }
                    // A callback is posted only when both the callback and the handler are
                    // non-null. Without a handler the parsed object is still returned, but no
                    // callback fires.
                    if (httpResponseSuccessCallback != null && handler != null) {
                        // res is reassigned above, so the Runnable needs a final copy of it to
                        // capture.
                        final Object finalRes = res;
                        // post queues the callback on the handler's looper. The method returns res
                        // before onSuccess runs, so callers see the return value first.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponseSuccessCallback.onSuccess(finalRes);
                            }
                        });
                    }
                } else {
                    // The error callback has the same requirement: no handler means no onError,
                    // even though resCode was non-zero.
                    if (httpResponseErrorCallback != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponseErrorCallback.onError(resCode, resMsg);
                            }
                        });
                    }
                }
                // On the error branch res was never assigned, so this returns null.
                return res;
            } catch (JSONException e) {
                // JSON format errors are only printed. The method falls through to return null,
                // and no callback runs.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same envelope handling as the class-based overload. The difference is that data is converted
     * by the type-code switch, so the result may be a bean, an assembled object, or the raw data
     * string.
     */
    public Object parseAndProcessHttpResponse(Handler handler, String result,
                                       int responseDataType, final HttpResponseSuccessCallback httpResponseSuccessCallback,
                                       final HttpResponseErrorCallback httpResponseErrorCallback) {
        if (!TextUtils.isEmpty(result)) {
            Object res = null;
            try {
                JSONObject obj = new JSONObject(result);
                Log.e("obj", obj.toString());
                final int resCode = obj.getInt("resCode");
                final String resMsg = obj.getString("resMsg");
                if (resCode == 0) {
                    if (!obj.isNull("data")) {
                        Object resposeDataJson = obj.get("data");
                        LogUtil.i("TAGTAG", "result = " + resposeDataJson.toString());
                        // The data text and responseDataType go to the type-code converter. Codes
                        // it does not map come back as that same text.
                        res = jsonDataToObject(resposeDataJson.toString(), responseDataType);
                    }
                    if (httpResponseSuccessCallback != null && handler != null) {
                        final Object finalRes = res;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponseSuccessCallback.onSuccess(finalRes);
                            }
                        });
                    }
                } else {
                    if (httpResponseErrorCallback != null && handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                httpResponseErrorCallback.onError(resCode, resMsg);
                            }
                        });
                    }
                }
                return res;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 通过.class直接指定
     **/
    public Object jsonDataToObject(String result, Class clazz) {
        // Uses the shared Gson with a raw Class, so the result is typed Object and the caller must
        // cast it. Gson returns null for null or empty input, and throws JsonSyntaxException for
        // text that does not fit clazz.
        return gson.fromJson(result, clazz);
    }

    /**
     * Maps one type code to one way of reading the data JSON. Most codes hand the text to Gson
     * with a fixed bean class. TYPE_MODULES and TYPE_PRODUCT_INFORMATIONS build their result
     * element by element.
     */
    public Object jsonDataToObject(String result, int responseDataType) {
        // unhandled types hand back the raw JSON string
        Object res = result;
        // Null or empty input returns null before the logging and the switch. The raw-string
        // fallback below therefore never returns an empty string.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // The literal tag is "responseDataType", but what gets logged is the payload text, not the
        // code.
        Log.e("responseDataType", result);
        // Codes declared below that have no case here, such as TYPE_FAVORITE_SCENE,
        // TYPE_CANCEL_ORDER, TYPE_REFUND_CANCEL, TYPE_CHENCK_IN and TYPE_CHECK_POST, fall to
        // default. Like the empty cases, they return the raw JSON text.
        switch (responseDataType) {
            case TYPE_SHOPPINGCART_LIST:
                res = gson.fromJson(result, NewShoppingCartListBean.class);
                break;

            case TYPE_GOODS_COLOR_STANDTARD:
                res = gson.fromJson(result, ProductStandardsBean.class);
                break;
            case TYPE_FAVORITE_PRODUCT:
                res = gson.fromJson(result, FavoriteProductBean.class);
                break;
            case TYPE_FAVORITE_BRAND:
                res = gson.fromJson(result, FavoriteBrandBean.class);
                break;
            case TYPE_FAVORITE_DESIGNER:
                res = gson.fromJson(result, FavoriteDesignerBean.class);
                break;
            case TYPE_BRAND:
                res = gson.fromJson(result, BrandBean.class);
                break;
            case TYPE_DESIGNER:
                res = gson.fromJson(result, DesignerBean.class);
                break;
            // Brand, designer, category, search, tag-scene and plain product listings all read
            // into ProductBean, so a change to that bean affects every one of these codes.
            case TYPE_BRAND_PRODUCT:
                res = gson.fromJson(result, ProductBean.class);
                break;
            case TYPE_DESIGNER_PRODUCT:
                res = gson.fromJson(result, ProductBean.class);
                break;
            case TYPE_PRODUCT_IN_CATEGORY:
                res = gson.fromJson(result, ProductBean.class);
                break;
            case TYPE_BRAND_LIST:
                res = gson.fromJson(result, BrandListBean.class);
                break;
            case TYPE_SHIPPING_INFO:
                res = gson.fromJson(result, ShippingInfoBean.class);
                break;
            // The subcategory code shares TagsAndSceneBean with TYPE_TAGS_SCENE_DETAIL.
            case TYPE_SUBCATEGORY:
                res = gson.fromJson(result, TagsAndSceneBean.class);
                break;
            // All three is-favorite checks and all three favorite updates read into
            // IsFavoriteBean, so these six codes expect the same response shape.
            case TYPE_IS_FAVORITE_BRAND:
                res = gson.fromJson(result, IsFavoriteBean.class);
                break;
            case TYPE_IS_FAVORITE_DESIGNER:
                res = gson.fromJson(result, IsFavoriteBean.class);
                break;
            case TYPE_IS_FAVORITE_PRODUCT:
                res = gson.fromJson(result, IsFavoriteBean.class);
                break;
            case TYPE_UPDATE_FAVORITE_BRAND:
                res = gson.fromJson(result, IsFavoriteBean.class);
                break;
            case TYPE_UPDATE_FAVORITE_DESIGNER:
                res = gson.fromJson(result, IsFavoriteBean.class);
                break;
            case TYPE_UPDATE_FAVORITE_PRODUCT:
                res = gson.fromJson(result, IsFavoriteBean.class);
                break;
            // The address-list code reads into AddressBean and not into a list type, so the bean
            // itself must model the list.
            case TYPE_SHIPPINGINFO_LIST:
                res = gson.fromJson(result, AddressBean.class);
                break;
            case TYPE_ORDERLIST:
                res = gson.fromJson(result, OrderListBean.class);
                break;
            case TYPE_PLACE_ORDER:
                res = gson.fromJson(result, PlaceOrderBean.class);
                break;
            case TYPE_GET_CHARGE:
                res = gson.fromJson(result, ChargeBean.class);
                break;
            case TYPE_ORDER_DETAIL:
                res = gson.fromJson(result, OrderDetailBean.class);
                break;
            case TYPE_GET_PAY_STATUS:
                res = gson.fromJson(result, PayStatusBean.class);
                break;
            case TYPE_TOPIC_DETAIL:
                res = gson.fromJson(result, TopicBean.class);
                break;
            case TYPE_TOPIC_PRODUCTS:
                res = gson.fromJson(result, ProductInTopicBean.class);
                break;
            case TYPE_COUPON:
                res = gson.fromJson(result, CouponBean.class);
                break;
            case TYPE_HOT_WORDS:
                res = gson.fromJson(result, HotWordsBean.class);
                break;
            case TYPE_SEARCH_RESULT:
                res = gson.fromJson(result, ProductBean.class);
                break;
            case TYPE_ALL_CATEGORY:
                res = gson.fromJson(result, SecondCategoryBean.class);
                break;
            case TYPE_DESIGNER_LIST:
                res = gson.fromJson(result, DesignerListBean.class);
                break;
            case TYPE_HOME_WATERPULL_LIST:
                res = gson.fromJson(result, HomeProductsBean.class);
                break;
            // Home modules are assembled by hand, because each module's moduleContent has a
            // different shape chosen by its moduleType. The result is a HomeListBean whose list
            // keeps the order of the modules array, minus any types that are not recognised.
            case TYPE_MODULES:
                HomeListBean homeListBean = new HomeListBean();
                ArrayList<ModulesBean> moduleBeanArrayList = new ArrayList<>();
                try {
                    // The data must be an object holding a "modules" array. If the key is missing,
                    // JSONException is thrown and caught below, and the result is a HomeListBean
                    // with an empty module list.
                    JSONObject jsobj = new JSONObject(result);
                    JSONArray modules = jsobj.getJSONArray("modules");
                    // A JSONException on any element ends the loop for all later elements. Modules
                    // already added are kept, because the list is attached after the catch.
                    for (int i = 0; i < modules.length(); i++) {
                        JSONObject jsonObject = modules.getJSONObject(i);
                        ModulesBean moduleBean = new ModulesBean();
                        // moduleType is required, and a module without it stops the loop. The id,
                        // name, description and style keys are optional and are read only if
                        // present.
                        int moduleType = jsonObject.getInt("moduleType");
                        if (jsonObject.has("moduleId")) {
                            moduleBean.setModuleId(jsonObject.getInt("moduleId"));
                        }
                        if (jsonObject.has("moduleName")) {
                            moduleBean.setModuleName(jsonObject.getString("moduleName"));
                        }
                        if (jsonObject.has("moduleDescription")) {
                            moduleBean.setModuleDescription(jsonObject.getString("moduleDescription"));
                        }
                        if (jsonObject.has("moduleStyle")) {
                            // On Android, org.json's getString turns a nested object back into its
                            // JSON text, which Gson then reads as a ModuleStyle.
                            moduleBean.setModuleStyle(gson.fromJson(jsonObject.getString("moduleStyle"), ModuleStyle.class));
                        }
                        moduleBean.setModuleType(moduleType);
                        // Each recognised type parses moduleContent into its own bean. For
                        // example, types 101 to 107 all use CarouselBean, and 102, 401, 402, 701
                        // and 801 also read moduleAdditionalInfo when it is present.
                        switch (moduleType) {
                            case 101:
                                // moduleContent is required for every recognised type. If it is
                                // missing, getString throws and the whole loop stops at this
                                // module.
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CarouselBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 102:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CarouselBean.class));
                                if (jsonObject.has(MODULE_ADDITIONAL_INFO)) {
                                    moduleBean.setModuleAdditionalInfo(gson.fromJson(jsonObject.getString(MODULE_ADDITIONAL_INFO), ModuleAdditionalInfoBean.class));
                                }
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 103:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CarouselBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 104:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CarouselBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 105:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CarouselBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 106:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CarouselBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 107:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CarouselBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 201:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), SingleBannerBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 301:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CategoryListModuleBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 302:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), CategoryListModuleBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 401:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), ProductWeeklyNewModuleBean.class));
                                if (jsonObject.has(MODULE_ADDITIONAL_INFO)) {
                                    moduleBean.setModuleAdditionalInfo(gson.fromJson(jsonObject.getString(MODULE_ADDITIONAL_INFO), ModuleAdditionalInfoBean.class));
                                }
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 402:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module402ContentBean.class));
                                if (jsonObject.has(MODULE_ADDITIONAL_INFO)) {
                                    moduleBean.setModuleAdditionalInfo(gson.fromJson(jsonObject.getString(MODULE_ADDITIONAL_INFO), ModuleAdditionalInfoBean.class));
                                }
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 501:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), ProductRecommendModuleBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 601:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), TopicProductBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 701:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module701ContentBean.class));
                                if (jsonObject.has(MODULE_ADDITIONAL_INFO)) {
                                    moduleBean.setModuleAdditionalInfo(gson.fromJson(jsonObject.getString(MODULE_ADDITIONAL_INFO), ModuleAdditionalInfoBean.class));
                                }
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 801:
                                // Type 801 products carry a countdown in seconds, and it is turned
                                // into an absolute end time here. For example, timeoutSeconds 90
                                // parsed at time T gives an end time of T + 90 000 ms.
                                Module801ContentBean module801ContentBean = gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module801ContentBean.class);
                                // A module with no products array skips the end-time step and
                                // keeps its content as parsed.
                                List<Module801ContentProductsBean> products = module801ContentBean.getProducts();
                                if (products != null) {
                                    for (int index = 0; index < products.size(); index++) {//计算秒
                                        // The clock is read for each product while parsing, so end
                                        // times are measured from when the response was parsed,
                                        // not from any time given by the server.
                                        long currentTimeMillis = System.currentTimeMillis();
                                        // Multiplying by 1000L makes the seconds-to-milliseconds
                                        // product long arithmetic before it is added to the
                                        // current time.
                                        long endTimeMillis = currentTimeMillis + products.get(index).getTimeoutSeconds() * 1000L;//加上秒
                                        Date date = new Date(endTimeMillis);//时间戳 结束时间
                                        products.get(index).setEndTime(date);
                                    }
                                    module801ContentBean.setProducts(products);
                                }
                                moduleBean.setModuleContent(module801ContentBean);
                                if (jsonObject.has(MODULE_ADDITIONAL_INFO)) {
                                    moduleBean.setModuleAdditionalInfo(gson.fromJson(jsonObject.getString(MODULE_ADDITIONAL_INFO), ModuleAdditionalInfoBean.class));
                                }
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 901:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module901ContentBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 1001:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module1001ContentBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 1101:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module1101ContentBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 1201:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module1201ContentBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            case 1301:
                                moduleBean.setModuleContent(gson.fromJson(jsonObject.getString(MODULE_CONTENT), Module1301ContentBean.class));
                                moduleBeanArrayList.add(moduleBean);
                                break;
                            // Unrecognised module types are not added, so the resulting list can
                            // be shorter than the modules array.
                            default:
                                break;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even after a JSONException, so a partial list is still returned
                // instead of null.
                homeListBean.setModules(moduleBeanArrayList);
                res = homeListBean;
                break;

            case TYPE_CATEGORY_PATH:
                res = gson.fromJson(result, CategoryPathBean.class);
                break;
            case TYPE_CONTENT_TOPIC:
                res = gson.fromJson(result, ContentTopicBean.class);
                break;
            case TYPE_AD_IMAGE:
                res = gson.fromJson(result, ADImageBean.class);
                break;
            case TYPE_TOPIC_LIST:
                res = gson.fromJson(result, TopicListBean.class);
                break;
            case TYPE_COMMENTS_LIST:
                res = gson.fromJson(result, CommentsListBean.class);
                break;
            case TYPE_PRODUCT_COMMENT_LIST:
                res = gson.fromJson(result, ProductCommentBean.class);
                break;
            case TYPE_ORDER_UNCOMMENT_LIST:
                res = gson.fromJson(result, SaleOrderBean.class);
                break;
            case TYPE_RELATE_PRODUCTS_IN_SHOPPONGCART:
                res = gson.fromJson(result, ProductsListBean.class);
                break;
            case TYPE_MESSAGES:
                res = gson.fromJson(result, MessageCenterBean.class);
                break;
            case TYPE_PRODUCTS:
                res = gson.fromJson(result, ProductBean.class);
                break;
            case TYPE_PRODUCT_LIST_GROUP_INFO:
                res = gson.fromJson(result, ProductListGroupInfoBean.class);
                break;
            case TYPE_COUPON_STORE_PRODUCT_LIST:
                res = gson.fromJson(result, ProductsListBean.class);
                break;
            case TYPE_FLITER_DATA:
                res = gson.fromJson(result, FliterBean.class);
                break;
            case TYPE_DEFFERED_DEEP_LINK:
                res = gson.fromJson(result, DefferedDeepLinkBean.class);
                break;
            case TYPE_H5_SHARE_INFO:
                res = gson.fromJson(result, H5ShareInfoBean.class);
                break;
            case TYPE_USERINFO:
                res = gson.fromJson(result, UserInfoBean.class);
                break;
            case TYPE_END_USER:
                res = gson.fromJson(result, EndUserBean.class);
                break;
            case TYPE_PAGE_TABS:
                res = gson.fromJson(result, PageTabsBean.class);
                break;
            case TYPE_TAGS_SCENE_DETAIL:
                res = gson.fromJson(result, TagsAndSceneBean.class);
                break;
            case TYPE_TAGS_SCENE_PRODUCE:
                res = gson.fromJson(result, ProductBean.class);
                break;
            case TYPE_COMMUNITY_INFO:
                res = gson.fromJson(result, CommunityInfoBean.class);
                break;
            case TYPE_WORKS_LIST:
                res = gson.fromJson(result, CommunityWorksBean.class);
                break;
            case TYPE_NEW_WORKS_LIST:
                res = gson.fromJson(result, NewWorksBean.class);
                break;
            case TYPE_WORKS_DETAIL_LIST:
                res = gson.fromJson(result, CommunityWorksBean.class);
                break;
            // This case has no conversion, so the raw JSON text is returned.
            case TYPE_WORKS_COLLECTION_LIST:
                break;
            case TYPE_WORKS_INSTA_LIST:
                res = gson.fromJson(result, InstaListBean.class);
                break;
            case TYPE_WORKS_LIKE_OR_DISLIKE:
                // Reading into Object.class lets Gson choose generic types: a map for an object, a
                // list for an array, or a Double, String or Boolean for plain values.
                res = gson.fromJson(result, Object.class);
                break;
            case TYPE_MAX_REFUND_MONEY:
                res = gson.fromJson(result, MaxRefundMoneyBean.class);
                break;
            case TYPE_REFUND_DETAILS:
                res = gson.fromJson(result, RefundDetailsBean.class);
                break;
            case TYPE_REFUND_LIST:
                res = gson.fromJson(result, KotlinRefundListBean.class);
                break;
            case TYPE_REFUND_PROCESS:
                res = gson.fromJson(result, RefundProcessBean.class);
                break;
            case TYPE_REFUND_LOG:
                res = gson.fromJson(result, RefundLogBean.class);
                break;
            case TYPE_REFUND_CREATE:
                res = gson.fromJson(result, RefundCreateBean.class);
                break;
            case TYPE_VERSION_CHECKED:
                res = gson.fromJson(result, AppVersionBean.class);
                break;
            case TYPE_FLOATING_WINDOW:
                res = gson.fromJson(result, FloatingWindowBean.class);
                break;
            case TYPE_PRODUCTS_DETAILS:
                res = gson.fromJson(result, ProductMainInfoBean.class);
                break;
            // Builds the product's information bean from four keys read in order: prizes,
            // certifications, sizeImages and introductions. The first three are required, and a
            // missing one throws into the catch, leaving every later field unset while the partly
            // filled bean is still returned.
            case TYPE_PRODUCT_INFORMATIONS:
                ProductInformationsBean productInformationsBean = new ProductInformationsBean();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A TypeToken keeps the generic element type, so Gson builds a List of
                    // PrizesBean instead of a list of untyped maps. The same pattern repeats for
                    // certifications and sizeImages.
                    List<PrizesBean> prizesBeanList = gson.fromJson(jsonObject.getString("prizes"), new TypeToken<List<PrizesBean>>() {
                    }.getType());
                    if (prizesBeanList != null) {
                        productInformationsBean.setPrizes(prizesBeanList);
                    }
                    List<CertificationsBean> certificationsBeanList = gson.fromJson(jsonObject.getString("certifications"), new TypeToken<List<CertificationsBean>>() {
                    }.getType());
                    if (certificationsBeanList != null) {
                        productInformationsBean.setCertifications(certificationsBeanList);
                    }
                    List<SizeImagesBean> sizeImagesBeanList = gson.fromJson(jsonObject.getString("sizeImages"), new TypeToken<List<SizeImagesBean>>() {
                    }.getType());
                    if (sizeImagesBeanList != null) {
                        productInformationsBean.setSizeImages(sizeImagesBeanList);
                    }
                    // opt returns null only when the key is absent, and then introductions stays
                    // unset. A JSON null value is JSONObject.NULL, which passes this check;
                    // getJSONArray then throws into the catch below.
                    if (!(jsonObject.opt("introductions") == null)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("introductions");
                        List<ModulesBean> introductionsBeanList = new ArrayList();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject introductionObject = jsonArray.getJSONObject(i);
                            // Both type and paddingBottom are required on every introduction. If
                            // either is missing, the loop stops and introductions is never set.
                            int type = introductionObject.getInt("type");
                            ModulesBean productModulesBean = new ModulesBean();
                            productModulesBean.setPaddingBottom(introductionObject.getInt("paddingBottom"));
                            // The entry's type is copied into moduleType, and the whole entry is
                            // read into a bean: types 0, 1 and 2 into TitleOrImageOrTextBean, 3
                            // into VideoBean, and 4 and 5 into DoubleImageBean.
                            switch (type) {
                                case 0:
                                    // getString(i) turns the array element back into JSON text, so
                                    // the bean reads every field of that entry, type and
                                    // paddingBottom included.
                                    TitleOrImageOrTextBean titleBean = gson.fromJson(jsonArray.getString(i), TitleOrImageOrTextBean.class);
                                    productModulesBean.setModuleType(0);
                                    productModulesBean.setModuleContent(titleBean);
                                    introductionsBeanList.add(productModulesBean);
                                    break;
                                case 1:
                                    TitleOrImageOrTextBean textBean = gson.fromJson(jsonArray.getString(i), TitleOrImageOrTextBean.class);
                                    productModulesBean.setModuleType(1);
                                    productModulesBean.setModuleContent(textBean);
                                    introductionsBeanList.add(productModulesBean);
                                    break;
                                case 2:
                                    TitleOrImageOrTextBean imageBean = gson.fromJson(jsonArray.getString(i), TitleOrImageOrTextBean.class);
                                    productModulesBean.setModuleType(2);
                                    productModulesBean.setModuleContent(imageBean);
                                    introductionsBeanList.add(productModulesBean);
                                    break;
                                case 3:
                                    VideoBean videoBean = gson.fromJson(jsonArray.getString(i), VideoBean.class);
                                    productModulesBean.setModuleType(3);
                                    productModulesBean.setModuleContent(videoBean);
                                    introductionsBeanList.add(productModulesBean);
                                    break;
                                case 4:
                                    DoubleImageBean doubleImgBean = gson.fromJson(jsonArray.getString(i), DoubleImageBean.class);
                                    productModulesBean.setModuleType(4);
                                    productModulesBean.setModuleContent(doubleImgBean);
                                    introductionsBeanList.add(productModulesBean);
                                    break;
                                case 5:
                                    DoubleImageBean doubleTextBean = gson.fromJson(jsonArray.getString(i), DoubleImageBean.class);
                                    productModulesBean.setModuleType(5);
                                    productModulesBean.setModuleContent(doubleTextBean);
                                    introductionsBeanList.add(productModulesBean);
                                    break;
                                default:
                                    // An unknown introduction type is still added, as a
                                    // placeholder with moduleType -1000 and no content, so the
                                    // list keeps one element per entry and its paddingBottom. Home
                                    // modules, by contrast, drop unknown types.
                                    productModulesBean.setModuleType(-1000);
                                    introductionsBeanList.add(productModulesBean);
                                    break;
                            }
                        }
                        productInformationsBean.setIntroductions(introductionsBeanList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The bean is returned even when parsing failed partway, holding whatever fields
                // were set before the exception.
                res = productInformationsBean;
                break;
            case TYPE_INVOICE_INFO:
                res = gson.fromJson(result, InvoiceInfoBean.class);
                break;
            case TYPE_CHANGE_INVOICE:
                res = gson.fromJson(result, ChangeInvoiceBean.class);
                break;
            // The three cases here have no conversion, so each returns the raw JSON text.
            case TYPE_SHIPPING_INFO_UPDATE:
                break;
            case TYPE_SHIPPINGINF_SETDEFAULT:
                break;
            case TYPE_NONE:
                break;
            case TYPE_SHIPPING_DETAILS:
                res = gson.fromJson(result, ShippingDetailsBean.class);
                break;
            case TYPE_SHIPPING_LOGISTIC:
                res = gson.fromJson(result, ShippingLogistBean.class);
                break;
            case TYPE_BROWSE_HISTORY:
                res = gson.fromJson(result, BrowseHistoryBean.class);
                break;
            case TYPS_PROMOTION_PRODUCTS:
                res = gson.fromJson(result, PromotionProductsBean.class);
                break;
            case TYPE_TARGET_PRODUCT:
                res = gson.fromJson(result, KotlinRedemptionTargetProductBean.class);
                break;
            default:
                break;
        }
        return res;
    }

    /**
     * Type codes chosen by callers and matched in the switch above. The values are neither
     * contiguous nor in declaration order, and they must stay distinct, because two equal case
     * labels would not compile.
     */
    public static final int TYPE_NONE = 34;
    public static final int TYPE_SHOPPINGCART_LIST = 5;
    public static final int TYPE_GOODS_COLOR_STANDTARD = 6;
    public static final int TYPE_FAVORITE_PRODUCT = 8;   //收藏的产品
    public static final int TYPE_FAVORITE_BRAND = 9;    //收藏的品牌
    public static final int TYPE_FAVORITE_DESIGNER = 10;   //收藏的设计师
    /**
     * No case handles this code, so its data comes back as the raw JSON string.
     */
    public static final int TYPE_FAVORITE_SCENE = 11;    //收藏的场景
    public static final int TYPE_BRAND = 12;//品牌详情
    public static final int TYPE_DESIGNER = 13; //获取设计师信息
    public static final int TYPE_BRAND_PRODUCT = 16;
    public static final int TYPE_DESIGNER_PRODUCT = 17;
    public static final int TYPE_PRODUCT_IN_CATEGORY = 19;
    public static final int TYPE_SUBCATEGORY = 18;
    public static final int TYPE_BRAND_LIST = 37;
    public static final int TYPE_IS_FAVORITE_PRODUCT = 24;  //是否收藏产品
    public static final int TYPE_IS_FAVORITE_BRAND = 22;  //  是否收藏品牌
    public static final int TYPE_IS_FAVORITE_DESIGNER = 23; //是否收藏设计师
    public static final int TYPE_SHIPPING_INFO = 21;        //物流信息
    public static final int TYPE_UPDATE_FAVORITE_PRODUCT = 27; //更新收藏产品
    public static final int TYPE_UPDATE_FAVORITE_BRAND = 25; //更新收藏品牌
    public static final int TYPE_UPDATE_FAVORITE_DESIGNER = 26; //更新收藏设计师
    public static final int TYPE_SHIPPINGINFO_LIST = 30;    //地址列表
    public static final int TYPE_SHIPPING_INFO_UPDATE = 33; //更新地址列表
    public static final int TYPE_PLACE_ORDER = 28;          //下单返回订单信息
    public static final int TYPE_GET_CHARGE = 29;           //获取支付渠道
    public static final int TYPE_SHIPPINGINF_SETDEFAULT = 32;   //设置默认地址的
    public static final int TYPE_ORDERLIST = 31;            //订单类别信息列表
    public static final int TYPE_ORDER_DETAIL = 35;         //订单详情信息
    public static final int TYPE_GET_PAY_STATUS = 39;         //获取支付状态信息
    public static final int TYPE_TOPIC_DETAIL = 40;         //获取话题详情信息
    public static final int TYPE_TOPIC_PRODUCTS = 41;       //获取话题下产品列表
    public static final int TYPE_COUPON = 42;               //获取优惠券列表
    public static final int TYPE_HOT_WORDS = 43;            //获取搜索热词
    public static final int TYPE_SEARCH_RESULT = 44;          //根据搜索条件查询的产品信息
    public static final int TYPE_ALL_CATEGORY = 45;         //首页品类的二级目录
    public static final int TYPE_DESIGNER_LIST = 46;        //设计师列表
    public static final int TYPE_MODULES = 47;              //动态模块数据
    public static final int TYPE_HOME_WATERPULL_LIST = 48;       //首页重复条目 瀑布流列表
    public static final int TYPE_CATEGORY_PATH = 49;        //分类路径
    public static final int TYPE_CONTENT_TOPIC = 50;        //分类文章列表
    public static final int TYPE_AD_IMAGE = 51;             //广告图
    public static final int TYPE_TOPIC_LIST = 52;           //类别中文章列表
    public static final int TYPE_COMMENTS_LIST = 53;        //评论列表
    public static final int TYPE_PRODUCT_COMMENT_LIST = 54;   //产品详情评论列表
    public static final int TYPE_ORDER_UNCOMMENT_LIST = 55;
    public static final int TYPE_RELATE_PRODUCTS_IN_SHOPPONGCART = 56; //相关推荐列表
    public static final int TYPE_MESSAGES = 57;                //消息中心列表
    public static final int TYPE_PRODUCTS = 58;                //产品列表信息
    public static final int TYPE_PRODUCT_LIST_GROUP_INFO = 59;   //产品列表分组列表
    public static final int TYPE_COUPON_STORE_PRODUCT_LIST = 60;
    public static final int TYPE_FLITER_DATA = 61;  //筛选条件的值
    public static final int TYPE_DEFFERED_DEEP_LINK = 62;
    public static final int TYPE_H5_SHARE_INFO = 63;
    public static final int TYPE_USERINFO = 64;
    public static final int TYPE_END_USER = 65;
    public static final int TYPE_PAGE_TABS = 66;
    public static final int TYPE_TAGS_SCENE_DETAIL = 67;
    public static final int TYPE_TAGS_SCENE_PRODUCE = 68;
    public static final int TYPE_COMMUNITY_INFO = 69;//用户极其带的信息
    public static final int TYPE_WORKS_LIST = 70; //Desinergram Works心愿单  列表
    public static final int TYPE_NEW_WORKS_LIST = 71;
    public static final int TYPE_WORKS_DETAIL_LIST = 72;//Desinergram Works 详情
    public static final int TYPE_WORKS_COLLECTION_LIST = 73;//Desinergram Works 收藏
    public static final int TYPE_WORKS_INSTA_LIST = 74;     //Instagram列表
    public static final int TYPE_WORKS_LIKE_OR_DISLIKE = 75;//喜欢或者不喜欢
    public static final int TYPE_MAX_REFUND_MONEY = 76; //退款选择最大额度
    public static final int TYPE_REFUND_DETAILS = 77;     //退款完成详情
    public static final int TYPE_REFUND_LIST = 78;           //退款列表
    public static final int TYPE_REFUND_PROCESS = 79;      //退款进度信息
    public static final int TYPE_REFUND_LOG = 80;          //退款日志列表信息
    /**
     * This code has no case either, so a refund cancellation returns the raw data text, or null
     * when there is no data.
     */
    public static final int TYPE_REFUND_CANCEL = 81;           //取消退款
    public static final int TYPE_REFUND_CREATE = 82;        //创建退款
    public static final int TYPE_VERSION_CHECKED = 83;      //版本更新
    public static final int TYPE_FLOATING_WINDOW = 84;      //浮窗
    public static final int TYPE_PRODUCTS_DETAILS = 85;    //产品详细信息
    public static final int TYPE_PRODUCT_INFORMATIONS = 86;    //产品介绍
    /**
     * Like the check-in status code after it, this code is not matched in the switch, and the
     * converter returns the raw text for it.
     */
    public static final int TYPE_CHENCK_IN = 87;      //签到
    public static final int TYPE_CHECK_POST = 88;             //签到过
    public static final int TYPE_INVOICE_INFO = 89;         //发票信息
    public static final int TYPE_CHANGE_INVOICE = 90;           //修改发票
    /**
     * Order cancellation is not matched in the switch either, so the converter returns the raw
     * data text for this code.
     */
    public static final int TYPE_CANCEL_ORDER = 38;     //取消订单
    public static final int TYPE_SHIPPING_DETAILS = 91; //退款物流信息
    public static final int TYPE_SHIPPING_LOGISTIC = 92;    //退货物流取件查询
    public static final int TYPE_BROWSE_HISTORY = 93;    //浏览历史
    public static final int TYPS_PROMOTION_PRODUCTS = 94;
    public static final int TYPE_TARGET_PRODUCT = 95;//红包对应的产品
}
