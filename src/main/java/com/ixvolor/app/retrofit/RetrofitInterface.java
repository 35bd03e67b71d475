/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. A Retrofit instance turns
 * it into a proxy whose methods build requests from these annotations against that instance's base
 * URL. Arguments become path segments, query parameters, form fields or headers as annotated, and
 * many endpoints take one JSON string named paramJson. Calls pass an int channel in X-WOW-APP-CH
 * and a date-time string in X-WOW-APP-DT, and calls made for a signed-in user add the session
 * token in X-WOW-APP-ST. Call<ResponseBody> methods leave parsing to the caller, while
 * Observable<ApiResponse<...>> methods rely on an RxJava call adapter and a matching converter
 * registered on that Retrofit instance.
 */
package com.ixvolor.app.retrofit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.instagram.model.InstaActivityBean;
import com.ixvolor.app.instagram.model.InstaBannerBean;
import com.ixvolor.app.instagram.model.InstaDetailBean;
import com.ixvolor.app.instagram.model.InstagramCategoryBean;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultVoListBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;

import io.reactivex.Observable;

import java.math.BigDecimal;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * retrofit请求接口
 */
public interface RetrofitInterface {


    /**
     * Fetches a new captcha and returns the raw body, so the caller reads the bytes itself. As
     * with every ResponseBody, reading it fully or closing it releases the connection. No session
     * token argument is declared.
     */
    @GET("v1/captcha/renew")
    Call<ResponseBody> getCaptchaImage(@Header("X-WOW-APP-CH") int appChannel,
                                    @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * GET for the startup image data. Retrofit URL-encodes the paramJson string into the query, so
     * the caller passes plain JSON text and must not pre-encode it, or it would be encoded twice.
     */
    @GET("v2/page/startupimg")
    Call<ResponseBody> getADImage(@Query("paramJson") String paramJson,
                                        @Header("X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Captcha login posts its details as the single paramJson form field, so they travel in an
     * application/x-www-form-urlencoded body rather than the URL, and only the channel and
     * date-time headers are added.
     */
    @POST("v1/session/loginByCaptcha")
    @FormUrlEncoded
    Call<ResponseBody> loginByCaptcha(@Field("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Requests a login captcha. It takes the same three arguments, in the same order, as
     * loginByCaptcha, so the two calls differ only in path and in what the caller puts into
     * paramJson.
     */
    @POST("v1/user/sendLoginCaptcha")
    @FormUrlEncoded
    Call<ResponseBody> sendMessageLoginCaptcha(@Field("paramJson") String paramJson,
                                               @Header(value = "X-WOW-APP-CH") int appChannel,
                                               @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * Registration declares no X-WOW-APP-ST parameter, so everything the server receives apart
     * from the channel and date-time headers is inside paramJson.
     */
    @POST("v1/user/register")
    @FormUrlEncoded
    Call<ResponseBody> register(@Field("paramJson") String paramJson,
                                @Header(value = "X-WOW-APP-CH") int appChannel,
                                @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Only the session token header identifies whose profile is read. Retrofit omits a header
     * whose value is null, so passing a null token sends the request with no X-WOW-APP-ST at all
     * rather than an empty value.
     */
    @GET("v1/user")
    Call<ResponseBody> getUserInfo(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                   @Header(value = "X-WOW-APP-CH") int appChannel,
                                   @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * The argument order here is body, session, channel, date-time. The address calls below put
     * the session first and the body third, so callers must match positions, not names.
     */
    @POST("v1/user/change")
    @FormUrlEncoded
    Call<ResponseBody> updateUser(@Field("paramJson") String paramJson,
                                  @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                  @Header(value = "X-WOW-APP-CH") int appChannel,
                                  @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Plain GET with no query string, so two calls made for the same session differ only in their
     * date-time header.
     */
    @GET("v1/user/shippinginfo/list")
    Call<ResponseBody> getShippingInfoList(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                           @Header(value = "X-WOW-APP-CH") int appChannel,
                                           @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * The session token comes first and paramJson third. Both are Strings, so swapping them still
     * compiles and silently sends the JSON as the token. Only the int channel in second place is
     * checked by the compiler.
     */
    @POST("v1/user/shippinginfo/set-default")
    @FormUrlEncoded
    Call<ResponseBody> setAsDefaultAddress(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                           @Header(value = "X-WOW-APP-CH") int appChannel,
                                           @Field("paramJson") String paramJson,
                                           @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Same argument layout as setAsDefaultAddress and the delete and create posts after it. Only
     * the path differs, so one helper can feed all four if it keeps this order.
     */
    @POST("v1/user/shippinginfo/update")
    @FormUrlEncoded
    Call<ResponseBody> updateAddress(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Field("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * Deletes through the shippinginfo path. A Call runs only once, so a retry after a failure
     * needs call.clone() rather than a second execute or enqueue on the same object.
     */
    @POST("v1/user/shippinginfo/delete")
    @FormUrlEncoded
    Call<ResponseBody> deleteAddress(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Field("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Address creation follows the shared shippinginfo order of session, channel, paramJson,
     * date-time. A null paramJson makes Retrofit leave the field out, and the body is then empty.
     */
    @POST("v1/user/shippinginfo/create")
    @FormUrlEncoded
    Call<ResponseBody> addAddress(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                  @Header(value = "X-WOW-APP-CH") int appChannel,
                                  @Field("paramJson") String paramJson,
                                  @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Password-reset captcha request, with no session token argument. It takes paramJson, channel
     * and date-time in the same order as resetPwd, which consumes the captcha later.
     */
    @POST("v1/user/captcha/pwd-reset")
    @FormUrlEncoded
    Call<ResponseBody> getResetPwdCaptcha(@Field("paramJson") String paramJson,
                                          @Header(value = "X-WOW-APP-CH") int appChannel,
                                          @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * WeChat-binding captcha request. It is sent without X-WOW-APP-ST, although bindWechat, the
     * call that uses the binding, does require the session header.
     */
    @POST("v1/user/captcha/wechat-bind")
    @FormUrlEncoded
    Call<ResponseBody> getWechatBindCaptcha(@Field("paramJson") String paramJson,
                                            @Header(value = "X-WOW-APP-CH") int appChannel,
                                            @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Resets the password with paramJson carrying the request data. Like the reset captcha call,
     * it declares no session header.
     */
    @POST("v1/user/reset-password")
    @FormUrlEncoded
    Call<ResponseBody> resetPwd(@Field("paramJson") String paramJson,
                                @Header(value = "X-WOW-APP-CH") int appChannel,
                                @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Unlike the other captcha requests, mobile and captcha go as two separate form fields instead
     * of one paramJson. The body reads mobile=...&captcha=... with each value form-encoded, and a
     * null argument drops its field from the body.
     */
    @POST("v2/user/captcha/register")
    @FormUrlEncoded
    Call<ResponseBody> getRegistCaptcha(@Field("mobile") String mobile, @Field("captcha") String captcha,
                                        @Header(value = "X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Password login. Its layout is identical to loginByCaptcha: paramJson in the form body, then
     * the channel and date-time headers.
     */
    @POST("v1/session/login")
    @FormUrlEncoded
    Call<ResponseBody> login(@Field("paramJson") String paramJson,
                             @Header(value = "X-WOW-APP-CH") int appChannel,
                             @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //v2版本微信登录
    @POST("v2/session/login/wechat")
    @FormUrlEncoded
    Call<ResponseBody> wechatLoginv2(@Field("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Header(value = "X-WOW-APP-DT") String dateTime);



    //message
    @GET("v1/message/messageMain")
    Call<ResponseBody> getMessages(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                   @Header(value = "X-WOW-APP-CH") int appChannel,
                                   @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * As a GET, it puts paramJson into the query string, not a body. The order is session,
     * channel, query, date-time, so the two Strings on either side of the int must not be
     * transposed.
     */
    @GET("v1/message/unReadMessageCount")
    Call<ResponseBody> getMessagesUnRead(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                         @Header(value = "X-WOW-APP-CH") int appChannel,
                                         @Query("paramJson") String param,
                                         @Header(value = "X-WOW-APP-DT") String dateTime
    );
    /**
     * Same argument order as getMessagesUnRead. No separate paging query parameters are declared,
     * so any paging values have to be packed into paramJson.
     */
    @GET("v1/message/messageList")
    Call<ResponseBody> getMessagesList(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                       @Header(value = "X-WOW-APP-CH") int appChannel,
                                       @Query("paramJson") String param,
                                       @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Marking a message read puts the body first, then session, channel and date-time. That is the
     * reverse of the message GETs above, which take the session first.
     */
    @POST("v1/message/messageRead")
    @FormUrlEncoded
    Call<ResponseBody> messageRead(@Field("paramJson") String paramJson,
                                   @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                   @Header(value = "X-WOW-APP-CH") int appChannel,
                                   @Header(value = "X-WOW-APP-DT") String dateTime
    );

    @POST("v1/message/messageAllRead")
    @FormUrlEncoded
    Call<ResponseBody> messageReadAll(@Field("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * The channel comes before the token here. A swap between the int and the token fails to
     * compile, but swapping the token with the date-time String does not.
     */
    @GET("v1/session/checkSessionToken")
    Call<ResponseBody> checkSessionToken(@Header(value = "X-WOW-APP-CH") int appChannel,
                                         @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                         @Header(value = "X-WOW-APP-DT") String dateTime
    );

    @POST("v1/session/logout")
    Call<ResponseBody> logout(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                              @Header(value = "X-WOW-APP-CH") int appChannel,
                              @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Posts a topic favourite request in the order session, channel, paramJson, date-time.
     * isTopicFavorite further down posts to this same path with the same layout.
     */
    @POST("v1/user/topic/favorite")
    @FormUrlEncoded
    Call<ResponseBody> favoriteTopic(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Field("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Sends paramJson by POST to v1/topic/comments. getComments reads the same path by GET, so
     * only the HTTP method separates the two requests.
     */
    @POST("v1/topic/comments")
    @FormUrlEncoded
    Call<ResponseBody> pullComments(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                    @Header(value = "X-WOW-APP-CH") int appChannel,
                                    @Field("paramJson") String paramJson,
                                    @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Comment-level favourite post. It uses the same argument order as favoriteTopic but a
     * different path under v1/user.
     */
    @POST("v1/user/topic-comment/favorite")
    @FormUrlEncoded
    Call<ResponseBody> pullCommentsLike(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                        @Header(value = "X-WOW-APP-CH") int appChannel,
                                        @Field("paramJson") String paramJson,
                                        @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * GET on the comments path with paramJson in the query string. A large payload therefore
     * lengthens the URL instead of going into a body.
     */
    @GET("v1/topic/comments")
    Call<ResponseBody> getComments(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                   @Header(value = "X-WOW-APP-CH") int appChannel,
                                   @Query("paramJson") String paramJson,
                                   @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * The product, brand and designer favourite posts share one argument order: session, channel,
     * paramJson, date-time. A helper that builds the JSON can be reused across them.
     */
    @POST("v1/user/product/favorite")
    @FormUrlEncoded
    Call<ResponseBody> favoriteProduct(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                       @Header(value = "X-WOW-APP-CH") int appChannel,
                                       @Field("paramJson") String paramJson,
                                       @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * Brand favourite post. Its layout matches favoriteProduct, with only the path changed.
     */
    @POST("v1/user/brand/favorite")
    @FormUrlEncoded
    Call<ResponseBody> favoriteBrand(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Field("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * The argument named productId is sent as the paramJson form field. Retrofit uses the
     * annotation name, never the Java parameter name, so its value must be whatever paramJson is
     * meant to hold.
     */
    @POST("v1/user/designer/favorite")
    @FormUrlEncoded
    Call<ResponseBody> favoriteDesigner(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                        @Header(value = "X-WOW-APP-CH") int appChannel,
                                        @Field("paramJson") String productId,
                                        @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Designer favourite list with no query parameters. Only the session header selects whose list
     * is read.
     */
    @GET("v1/user/designer/favorite-list")
    Call<ResponseBody> getFavoriteDesigners(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                            @Header(value = "X-WOW-APP-CH") int appChannel,
                                            @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Paged coupon list. The ints are written as query text in parameter order, so currentPage 2
     * and pageSize 20 give v2/user/coupons?currentPage=2&pageSize=20.
     */
    @GET("v2/user/coupons")
    Call<ResponseBody> getCoupons(@Query("currentPage") int currentPage,
                                  @Query("pageSize") int pageSize,
                                  @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                  @Header(value = "X-WOW-APP-CH") int appChannel,
                                  @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Filtered overload of the coupon list. minAmountLimit is written with BigDecimal.toString(),
     * which keeps the scale: new BigDecimal("99.90") is sent as 99.90. The boolean goes as true or
     * false under the query key isOverSea, whatever the Java parameter is called.
     */
    @GET("v2/user/coupons")
    Call<ResponseBody> getCoupons(@Query("currentPage") int currentPage,
                                  @Query("pageSize") int pageSize,
                                  @Query("minAmountLimit") BigDecimal minAmountLimit,
                                  @Query("isOverSea") boolean isOverSeas,
                                  @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                  @Header(value = "X-WOW-APP-CH") int appChannel,
                                  @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Designer favourite check. The answer arrives as a raw body that the caller parses.
     */
    @GET("v1/user/designer/is-favorite")
    Call<ResponseBody> isUserFavoriteDesigner(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                              @Header(value = "X-WOW-APP-CH") int appChannel,
                                              @Query("paramJson") String paramJson,
                                              @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * The argument named productId is sent verbatim, URL-encoded, as the paramJson query
     * parameter. The Java name has no effect on the request.
     */
    @GET("v1/cart/recommend-products")
    Call<ResponseBody> getHotProductsRelate(
            @Header(value = "X-WOW-APP-ST") String appSessionToken,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Query("paramJson") String productId,
            @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Brand favourite check. Same layout as isUserFavoriteDesigner: session, channel, paramJson
     * query, date-time.
     */
    @GET("v1/user/brand/is-favorite")
    Call<ResponseBody> isUserFavoriteBrand(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                           @Header(value = "X-WOW-APP-CH") int appChannel,
                                           @Query("paramJson") String paramJson,
                                           @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Product favourite check. It has the same argument order as the designer and brand checks
     * above.
     */
    @GET("v1/user/product/is-favorite")
    Call<ResponseBody> isUserFavoriteProduct(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                             @Header(value = "X-WOW-APP-CH") int appChannel,
                                             @Query("paramJson") String paramJson,
                                             @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Product favourite list. It mirrors getFavoriteDesigners, with only the session header
     * identifying the user.
     */
    @GET("v1/user/product/favorite-list")
    Call<ResponseBody> getFavoriteProducts(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                           @Header(value = "X-WOW-APP-CH") int appChannel,
                                           @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Brand favourite list. This is the third favourite-list call with the same three-header
     * signature.
     */
    @GET("v1/user/brand/favorite-list")
    Call<ResponseBody> getFavoriteBrands(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                         @Header(value = "X-WOW-APP-CH") int appChannel,
                                         @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //get hot search keywords

    @GET("v1/product/search/hot-keywords")
    Call<ResponseBody> getHotWords(@Header(value = "X-WOW-APP-CH") int appChannel,
                                   @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //get tag detail
    @GET("v1/product/tag")
    Call<ResponseBody> getTagDetail(@Query("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int appChannel,
                                    @Header(value = "X-WOW-APP-DT") String dateTime
    );


    //get tag list
    @GET("v1/product/tag/products")
    Call<ResponseBody> getTagProducts(@Query("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime,
                                      @Header(value = "X-WOW-APP-ST") String appSessionToken);


    /**
     * Overload without a session: no X-WOW-APP-ST header is added. The overload below has one more
     * String argument before the channel, and Java picks between them by argument count.
     */
    @GET("v1/topic/topics")
    Call<ResponseBody> getTopicListData(@Query("paramJson") String paramJson,
                                        @Header(value = "X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Overload with a session, for the same GET. Passing null as the token here also works,
     * because Retrofit omits a null header and the request then matches the overload without a
     * session.
     */
    @GET("v1/topic/topics")
    Call<ResponseBody> getTopicListData(@Query("paramJson") String paramJson,
                                        @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                        @Header(value = "X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Product group listing without a session header. It pairs with the overload below in the same
     * way as the getTopicListData pair.
     */
    @GET("v1/product/group/products")
    Call<ResponseBody> getProductGroupData(@Query("paramJson") String paramJson,
                                           @Header(value = "X-WOW-APP-CH") int appChannel,
                                           @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Product group listing with a session: paramJson, then the token, then channel and date-time.
     */
    @GET("v1/product/group/products")
    Call<ResponseBody> getProductGroupData(@Query("paramJson") String paramJson,
                                           @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                           @Header(value = "X-WOW-APP-CH") int appChannel,
                                           @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Search always declares the session header. Passing null searches without one, since Retrofit
     * drops headers whose value is null.
     */
    @GET("v1/product/search")
    Call<ResponseBody> getSearchResult(@Query("paramJson") String paramJson, @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                       @Header(value = "X-WOW-APP-CH") int appChannel,
                                       @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Filter conditions take no query, so each request is built from the three headers alone.
     */
    @GET("v1/product/filter-conditions")
    Call<ResponseBody> getFliterData(@Header(value = "X-WOW-APP-ST") String appSessionToken
            , @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Category request that needs no session. Its paramJson query is the only input besides the
     * headers.
     */
    @GET("v1/category/img-category")
    Call<ResponseBody> getSecondCategory(@Query("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int appChannel,
                                         @Header(value = "X-WOW-APP-DT") String dateTime
    );

    @GET("v1/product/category")
    @Deprecated
    Call<ResponseBody> getSubCategory(@Query("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Session-carrying overload of the deprecated category call. It differs from the one above
     * only by the extra token String.
     */
    @GET("v1/product/category")
    @Deprecated
    Call<ResponseBody> getSubCategory(@Query("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Category path lookup with the plain paramJson, channel, date-time signature and no session.
     */
    @GET("v1/category/path-category")
    Call<ResponseBody> getCategoryPath(@Query("paramJson") String paramJson,
                                       @Header(value = "X-WOW-APP-CH") int appChannel,
                                       @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Brand product listing on a v2 path, with arguments in the order paramJson, session, channel,
     * date-time.
     */
    @GET("v2/product/brand")
    Call<ResponseBody> getProductByBrand(@Query("paramJson") String paramJson, @Header(value =
                                                                                               "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Designer product listing. It has exactly the same layout as getProductByBrand.
     */
    @GET("v2/product/designer")
    Call<ResponseBody> getProductByDesigner(@Query("paramJson") String paramJson, @Header(value =
                                                                                                  "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * The session token comes last, after the date-time. Both are Strings, so transposing them
     * compiles and sends the token as the date-time header.
     */
    @GET("v2/product/recommend")
    Call<ResponseBody> getHomeWaterPullList(@Query("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int appChannel,
                                            @Header(value = "X-WOW-APP-DT") String dateTime,
                                            @Header(value = "X-WOW-APP-ST") String sessionToken
    );

    /**
     * Category product listing. It uses the order paramJson, session, channel, date-time, like the
     * brand and designer listings.
     */
    @GET("v1/product/category/products")
    Call<ResponseBody> getProductInCategory(@Query("paramJson") String paramJson, @Header(value =
                                                                                                  "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Topic product listing on a v2 path. Same argument order as the other product listings.
     */
    @GET("v2/topic/product")
    Call<ResponseBody> getProductInTopic(@Query("paramJson") String paramJson, @Header(value =
                                                                                               "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);


    /**
     * Overload with a session for the product group info GET. The overload below omits the token
     * and so sends no X-WOW-APP-ST.
     */
    @GET("v1/product/group")
    Call<ResponseBody> getProductGroupInfo(@Query("paramJson") String paramJson, @Header(value =
                                                                                                 "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Overload without a session. Java selects it for three-argument calls.
     */
    @GET("v1/product/group")
    Call<ResponseBody> getProductGroupInfo(@Query("paramJson") String paramJson, @Header(value =
                                                                                                 "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Scene detail has no session header. Its products call below adds one, placed last.
     */
    @GET("v1/product/scene")
    Call<ResponseBody> getSceneDetail(@Query("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Scene products take the session token last, after date-time, like getTagProducts.
     */
    @GET("v1/product/scene/products")
    Call<ResponseBody> getSceneProducts(@Query("paramJson") String paramJson,
                                        @Header(value = "X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-DT") String dateTime,
                                        @Header(value = "X-WOW-APP-ST") String appSessionToken);

    /**
     * Designer detail is a session-free GET driven only by paramJson.
     */
    @GET("v1/designer/detail")
    Call<ResponseBody> getDesignerDetail(@Query("paramJson") String paramJson,
                                         @Header(value = "X-WOW-APP-CH") int appChannel,
                                         @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Brand detail has the same session-free layout as getDesignerDetail.
     */
    @GET("v1/brand/detail")
    Call<ResponseBody> getBrandDetail(@Query("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Same path as fetchPayResult further down, with the same argument order. This one returns the
     * raw body, while fetchPayResult decodes it into PayStatusBean.
     */
    @GET("v1/pay/payResult")
    Call<ResponseBody> getPayResult(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                    @Header(value = "X-WOW-APP-CH") int appChannel,
                                    @Query("paramJson") String paramJson,
                                    @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * Single cart add on a v1 path, with paramJson in the form body. Headers follow in the order
     * session, channel, date-time.
     */
    @POST("v1/cart/add")
    @FormUrlEncoded
    Call<ResponseBody> addToShoppingCart(@Field("paramJson") String jsonParam,
                                         @Header(value =
                                                         "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * The form field is shoppingCartParamJson, not paramJson, and the headers run channel,
     * session, date-time, an order that differs from addToShoppingCart.
     */
    @POST("v2/cart/add/batch")
    @FormUrlEncoded
    Call<ResponseBody> cartAddBatch(@Field("shoppingCartParamJson") String jsonParam,
                                    @Header(value = "X-WOW-APP-CH") int appChannel,
                                    @Header(value = "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Buy-now settlement sends its values as query parameters in declaration order, so productId
     * 12, productQty "2" and promotionId 0 give ?productId=12&productQty=2&promotionId=0. The
     * response is decoded through ApiResponse into a list of OrderSettleResultBean.
     */
    @GET("v5/order/settleBuyNow")
    Observable<ApiResponse<List<OrderSettleResultBean>>> createBuyNowOrder(
            @Header(value = "X-WOW-APP-ST") String sessionToken,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Query("productId") int productId,
            @Query("productQty") String productQty,
            @Query("promotionId") int promotionId,
            @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Cart contents are read with headers only. The session header decides which cart is returned.
     */
    @GET("v2/cart/get")
    Call<ResponseBody> getShoppingCartGoodsList(@Header(value =
                                                        "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * The four cart edit posts share one layout: session, channel, paramJson, date-time. Only the
     * path decides whether lines are selected, unselected, removed or changed in quantity.
     */
    @POST("v1/cart/select")
    @FormUrlEncoded
    Call<ResponseBody> editShoppingCartProductsSelect(@Header(value =
                                                              "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Field("paramJson") String param, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Unselect counterpart of editShoppingCartProductsSelect. Its argument order is identical.
     */
    @POST("v1/cart/unselect")
    @FormUrlEncoded
    Call<ResponseBody> editShoppingCartProductsCancelSelect(@Header(value =
                                                                    "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Field("paramJson") String param, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Cart removal. Its layout is the same as the other cart edits.
     */
    @POST("v1/cart/remove")
    @FormUrlEncoded
    Call<ResponseBody> editShoppingCartProductsDelete(@Header(value =
                                                              "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Field("paramJson") String param, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Quantity change. The new quantity travels inside paramJson, since no separate field is
     * declared.
     */
    @POST("v1/cart/modify")
    @FormUrlEncoded
    Call<ResponseBody> editShoppingCartProductsNum(@Header(value =
                                                           "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-CH") int appChannel, @Field("paramJson") String param, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * GET with no query, so the request names no cart lines. Beyond the session header it carries
     * nothing, and the result is decoded as OrderSettleResultVoListBean inside ApiResponse.
     */
    @GET("v5/order/settle")
    Observable<ApiResponse<OrderSettleResultVoListBean>> fetchSelectedProductInCart(
            @Header(value =
                    "X-WOW-APP-ST") String sessionToken, @Header(value =
            "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Creates an order. The int and long are written as decimal text, so shippingInfoId 5 and
     * orderToken 42 become shippingInfoId=5&orderToken=42. orderAmount and itemGroupSettleVos are
     * sent as the caller's prepared strings, and the result is decoded into PlaceOrderListBean.
     */
    @POST("v4/order/create")
    @FormUrlEncoded
    Observable<ApiResponse<PlaceOrderListBean>> placeOrder(
            @Field("shippingInfoId") int shippingInfoId,
            @Field("orderSource") String orderSource,
            @Field("orderToken") long orderToken,
            @Field("orderAmount") String orderAmount,
            @Field("itemGroupSettleVos") String itemGroupSettleVos,
            @Header(value =
                    "X-WOW-APP-ST") String sessionToken, @Header(value =
            "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Buy-now overload of order creation: same path and fields, plus productId and productQty.
     * Retrofit writes form fields in parameter order, so those two follow itemGroupSettleVos in
     * the body.
     */
    @POST("v4/order/create")
    @FormUrlEncoded
    Observable<ApiResponse<PlaceOrderListBean>> placeOrder(
            @Field("shippingInfoId") int shippingInfoId,
            @Field("orderSource") String orderSource,
            @Field("orderToken") long orderToken,
            @Field("orderAmount") String orderAmount,
            @Field("itemGroupSettleVos") String itemGroupSettleVos,
            @Field("productId") int productId,
            @Field("productQty") String productQty,
            @Header(value =
                    "X-WOW-APP-ST") String sessionToken, @Header(value =
            "X-WOW-APP-CH") int appChannel, @Header(value =
            "X-WOW-APP-DT") String dateTime);


    /**
     * Products for a coupon. The order is session, channel, paramJson query, date-time, with the
     * session and channel parameters named session and channel.
     */
    @GET("v1/user/productsOfcoupon")
    Call<ResponseBody> getCouponStoreList(@Header(value =
            "X-WOW-APP-ST") String session, @Header(value =
            "X-WOW-APP-CH") int channel,
                                          @Query("paramJson") String param, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Redemption-code post with the same argument order as getCouponStoreList, but paramJson goes
     * in a form body instead of the query.
     */
    @POST("v1/user/getCouponByRedemptionCode")
    @FormUrlEncoded
    Call<ResponseBody> getCouponByRedemptionCode(@Header(value =
            "X-WOW-APP-ST") String session, @Header(value =
            "X-WOW-APP-CH") int channel,
                                                 @Field("paramJson") String param, @Header(value = "X-WOW-APP-DT") String dateTime);


    /**
     * Paging uses plain int query parameters like getCoupons, but the headers run channel,
     * session, date-time.
     */
    @GET("v1/product/browseHistory")
    Call<ResponseBody> getBrowseHistory(@Query("currentPage") int currentPage, @Query("pageSize")
            int pageSize, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value =
                                                                                                 "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-DT") String dateTime);


    /**
     * Works list. The headers follow paramJson in the order channel, date-time, session.
     */
    @GET("v1/instagram/user")
    Call<ResponseBody> getWorksList(@Query("paramJson") String
                                            paramJson, @Header(value = "X-WOW-APP-CH") int
                                            appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String sessionToken);

    /**
     * Community statistics. Same layout as getWorksList, differing only in path.
     */
    @GET("v1/instagram/user/statistics")
    Call<ResponseBody> getCommunityInfo(@Query("paramJson") String
                                                paramJson, @Header(value = "X-WOW-APP-CH") int
                                                appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String sessionToken);

    /**
     * Collect post, decoded through ApiResponse with JsonObject as the payload type. The headers
     * run channel, session, date-time.
     */
    @POST("v1/instagram/user/collect")
    @FormUrlEncoded
    Observable<ApiResponse<JsonObject>> collectInsta(@Field("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int
                                                             appChannel, @Header(value = "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Like post returning Observable. Its header order matches collectInsta.
     */
    @POST("v1/instagram/user/like")
    @FormUrlEncoded
    Observable<ApiResponse<JsonObject>> likeInsta(@Field("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int
            appChannel, @Header(value = "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Same path and body field as likeInsta, but it returns the raw body. Its headers put
     * date-time before session, the reverse of likeInsta.
     */
    @POST("v1/instagram/user/like")
    @FormUrlEncoded
    Call<ResponseBody> likeOrDislike(@Field("paramJson") String jsonParam,
                                     @Header(value =
                                             "X-WOW-APP-CH") int appChannel,
                                     @Header(value =
                                             "X-WOW-APP-DT") String dateTime,
                                     @Header(value = "X-WOW-APP-ST") String sessionToken);

    /**
     * Instagram list GET with headers in the order channel, date-time, session.
     */
    @GET("v1/instagram")
    Call<ResponseBody> getInstagrams(@Query("paramJson")
                                             String
                                             paramJson, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String sessionToken);


    /**
     * Builds the same GET as getInstagrams, with the same path and argument layout. Only the
     * values placed in paramJson can tell the two requests apart.
     */
    @GET("v1/instagram")
    Call<ResponseBody> getNewWorks(@Query("paramJson")
                                           String
                                           paramJson, @Header(value = "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String sessionToken);

    /**
     * Feedback without a session: only the paramJson field and two headers are sent.
     */
    @FormUrlEncoded
    @POST("v1/feedback")
    Call<ResponseBody> feedback(@Field("paramJson") String paramJson,
                                @Header(value = "X-WOW-APP-CH") int appChannel,
                                @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Feedback with a session, for the same path. The token sits between paramJson and the
     * channel, and the four-argument count selects this overload.
     */
    @FormUrlEncoded
    @POST("v1/feedback")
    Call<ResponseBody> feedback(@Field("paramJson") String paramJson,
                                @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                @Header(value = "X-WOW-APP-CH") int appChannel,
                                @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Version check with a paramJson query and no session header.
     */
    @GET("v1/version/check")
    Call<ResponseBody> getAppVersion(@Query("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Product comments. The order is session, channel, paramJson query, date-time.
     */
    @GET("v1/product/comments/list")
    Call<ResponseBody> getProductComments(@Header(value =
                                                  "X-WOW-APP-ST") String sessionToken, @Header(value =
            "X-WOW-APP-CH") int appChannel,
                                          @Query("paramJson") String param, @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Binding posts paramJson and, unlike the WeChat captcha request, requires the session header.
     */
    @POST("v1/user/wechat-bind")
    @FormUrlEncoded
    Call<ResponseBody> bindWechat(@Field("paramJson") String paramJson,
                                  @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                  @Header(value = "X-WOW-APP-CH") int appChannel,
                                  @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  bindWechatInfo
    @POST("v1/user/bindWechatInfo")
    @FormUrlEncoded
    Call<ResponseBody> bindWechatInfo(@Field("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  /v1/user/changeBindedMobile
    @POST("v1/user/changeBindedMobile")
    @FormUrlEncoded
    Call<ResponseBody> changeBindedMobile(@Field("paramJson") String paramJson,
                                          @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                          @Header(value = "X-WOW-APP-CH") int appChannel,
                                          @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  /v1/user/checkOriginalMobileAndCaptcha
    @POST("v1/user/checkOriginalMobileAndCaptcha")
    @FormUrlEncoded
    Call<ResponseBody> checkOriginalMobileAndCaptcha(@Field("paramJson") String paramJson,
                                                     @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  sendOriginalMobileCaptha
    @POST("v1/user/sendOriginalMobileCaptcha")
    @FormUrlEncoded
    Call<ResponseBody> sendOriginalMobileCaptha(@Field("paramJson") String paramJson,
                                                @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                                @Header(value = "X-WOW-APP-CH") int appChannel,
                                                @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  sendNewMobileCaptha
    @POST("v1/user/sendNewMobileCaptcha")
    @FormUrlEncoded
    Call<ResponseBody> sendNewMobileCaptha(@Field("paramJson") String paramJson,
                                           @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                           @Header(value = "X-WOW-APP-CH") int appChannel,
                                           @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  get defered deep link
    @GET("v1/deferreddeeplink")
    Call<ResponseBody> getDefferedDeepLink(
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  get Seckill info
    @GET("v1/seckill/order/buyNow")
    Observable<ApiResponse<List<OrderSettleResultBean>>> getSeckillInfo(
            @Query("secKillToken") String secKillToken,
            @Query("productItemId") String productItemId,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-DT") String dateTime,
            @Header(value = "X-WOW-APP-ST") String appSessionToken
    );


    //  get Seckill order creating
    @POST("v1/seckill/order/create")
    @FormUrlEncoded
    Observable<ApiResponse<PlaceOrderListBean>> createSeckillOrder(@Field("productItemId") String productItemId,
                                                                   @Field("remark") String remark,
                                                                   @Field("orderAmount") String orderAmount,
                                                                   @Field("productPriceGroup") String productPriceGroup,
                                                                   @Field("orderToken") String orderToken,
                                                                   @Field("shippingInfoId") String shippingInfoId,
                                                                   @Field("orderSource") String orderSource,
                                                                   @Field("secKillToken") String secKillToken,
                                                                   @Header(value = "X-WOW-APP-CH") int appChannel,
                                                                   @Header(value = "X-WOW-APP-DT") String dateTime,
                                                                   @Header(value = "X-WOW-APP-ST") String appSessionToken

    );

    /**
     * The argument named accountId is sent as the paramJson query value. Retrofit uses only the
     * annotation name.
     */
    @GET("v1/page/tabs")
    Call<ResponseBody> getPageTabs(
            @Query("paramJson") String accountId,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Module page with a session. The argument named url is sent as the paramJson query, followed
     * by session, channel and date-time.
     */
    @GET("v2/page")
    Call<ResponseBody> getModulesPageData(
            @Query("paramJson") String url,
            @Header(value = "X-WOW-APP-ST") String appSessionToken,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Module page without a session. Java picks this three-argument overload, and no X-WOW-APP-ST
     * is sent.
     */
    @GET("v2/page")
    Call<ResponseBody> getModulesPageData(
            @Query("paramJson") String url,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-DT") String dateTime
    );

    // v1/order/logistic
    @GET("v1/order/logistic")
    Call<ResponseBody> getShippingDetails(@Query("deliveryOrderId") String number, @Header(value =
            "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-ST") String sessionToken
            , @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * The query key is orderCode, and it carries the argument named orderId. The headers run
     * channel, session, date-time.
     */
    @GET("v1/order/logisticList")
    Call<ResponseBody> getShippingLogisticList(@Query("orderCode") String orderId, @Header(value =
            "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-ST") String sessionToken
            , @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Designer list with headers only: no query and no session.
     */
    @GET("v1/designer/designerList")
    Call<ResponseBody> getDesignerList(@Header(value =
            "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Brand list with the same header-only signature as getDesignerList.
     */
    @GET("v1/brand/list")
    Call<ResponseBody> getBrandList(@Header(value =
            "X-WOW-APP-CH") int appChannel, @Header(value = "X-WOW-APP-DT") String dateTime
    );

    // userInvoiceConfig
    @GET("v1/user/invoiceConfig/listAll")
    Call<ResponseBody> getUserInvoiceInfo(
                                     @Header(value =
                                             "X-WOW-APP-CH") int appChannel,
                                     @Header(value = "X-WOW-APP-ST") String sessionToken
            , @Header(value = "X-WOW-APP-DT") String dateTime
    );

    // changeUserInvoiceInfo
    @POST("v1/user/invoiceConfig/addOrUpdate")
    @FormUrlEncoded
    Call<ResponseBody> changeUserInvoiceInfo(@Field("id") String id,
                                             @Field("buyerTitle") String buyerTitle,
                                             @Field("buyerTaxpayerId") String buyerTaxpayerId,
                                             @Field("buyerBank") String buyerBank,
                                             @Field("buyerAccount") String buyerAccount,
                                             @Field("buyerAddress") String buyerAddress,
                                             @Field("buyerPhone") String buyerPhone,
                                             @Header(value =
                                                     "X-WOW-APP-CH") int appChannel,
                                             @Header(value = "X-WOW-APP-ST") String sessionToken
            , @Header(value = "X-WOW-APP-DT") String dateTime
    );


    /**
     * Order comment post in the order paramJson, session, channel, date-time.
     */
    @POST("v1/order/comment")
    @FormUrlEncoded
    Call<ResponseBody> evaluateOrder(@Field("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //要补货提醒
    @POST("v1/order/reminder")
    @FormUrlEncoded
    Call<ResponseBody> orderReminder(@Field("paramJson") String paramJson,
                                     @Header(value =
                                             "X-WOW-APP-CH") int appChannel,
                                     @Header(value =
                                             "X-WOW-APP-DT") String dateTime,
                                     @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //跳转支付
    @POST("v1/pay/charge")
    @FormUrlEncoded
    Call<ResponseBody> requestCharge(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Field("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //取消订单
    @POST("v1/order/cancel")
    @FormUrlEncoded
    Call<ResponseBody> cancelOrder(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                   @Header(value = "X-WOW-APP-CH") int appChannel,
                                   @Field("paramJson") String deliveryOrderId,
                                   @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //确认收货
    @POST("v1/order/confirm")
    @FormUrlEncoded
    Call<ResponseBody> confirmOrder(@Field("paramJson") String deliveryOrderId,
                                    @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                    @Header(value = "X-WOW-APP-CH") int appChannel,
                                    @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Order detail GET. paramJson goes in the query, followed by session, channel and date-time.
     */
    @GET("v1/order/getDetail")
    Call<ResponseBody> getOrderDetail(@Query("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Order list. Same layout as getOrderDetail, with paging or filters carried inside paramJson.
     */
    @GET("v1/order/get")
    Call<ResponseBody> getOrderList(@Query("paramJson") String paramJson,
                                    @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                    @Header(value = "X-WOW-APP-CH") int appChannel,
                                    @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Items not yet commented on. This is the third order GET with an identical signature.
     */
    @GET("v1/order/orderItem/unComment")
    Call<ResponseBody> getOrderUnCommentItems(@Query("paramJson") String paramJson,
                                              @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                              @Header(value = "X-WOW-APP-CH") int appChannel,
                                              @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //查询用户售后服务记录
    @GET("v1/order/refund/list")
    Call<ResponseBody> getRefundList(@Query("paramJson") String paramJson,
                                     @Header(value =
                                             "X-WOW-APP-CH") int appChannel,
                                     @Header(value = "X-WOW-APP-DT") String dateTime,
                                     @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //查询用户售后服务详情
    @GET("v1/order/refund/detail")
    Call<ResponseBody> getRefundDetail(@Query("paramJson") String paramJson,
                                       @Header(value =
                                               "X-WOW-APP-CH") int appChannel,
                                       @Header(value = "X-WOW-APP-DT") String dateTime,
                                       @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //查询用户售后服务进程
    @GET("v1/order/refund/process")
    Call<ResponseBody> getRefundProcess(@Query("paramJson") String paramJson,
                                        @Header(value =
                                                "X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-DT") String dateTime,
                                        @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //创建售后服务
    @POST("v1/order/refund/create")
    @FormUrlEncoded
    Call<ResponseBody> refundCreate(@Field("paramJson") String paramJson,
                                    @Header(value =
                                            "X-WOW-APP-CH") int appChannel,
                                    @Header(value = "X-WOW-APP-DT") String dateTime,
                                    @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //取消售后服务
    @POST("v1/order/refund/cancel")
    @FormUrlEncoded
    Call<ResponseBody> postRefundCancel(@Field("paramJson") String paramJson,
                                        @Header(value =
                                                "X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-DT") String dateTime,
                                        @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //用户提交物流信息
    @POST("v1/order/refund/delivery")
    @FormUrlEncoded
    Call<ResponseBody> submitLogistics(@Field("paramJson") String paramJson,
                                       @Header(value =
                                               "X-WOW-APP-CH") int appChannel,
                                       @Header(value = "X-WOW-APP-DT") String dateTime,
                                       @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //查询用户售后服务日志
    @GET("v1/order/refund/log")
    Call<ResponseBody> getRefundLog(@Query("paramJson") String paramJson,
                                    @Header(value =
                                            "X-WOW-APP-CH") int appChannel,
                                    @Header(value = "X-WOW-APP-DT") String dateTime,
                                    @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //查询用户可退款金额的准备
    @GET("v1/order/refund/prepare")
    Call<ResponseBody> getMaxRefundPrepare(@Query("paramJson") String paramJson,
                                           @Header(value =
                                                   "X-WOW-APP-CH") int appChannel,
                                           @Header(value = "X-WOW-APP-DT") String dateTime,
                                           @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    /**
     * 供卖家购买产品的时候，选择产品规格时使用
     **/
    @GET("v2/product/spec")
    Call<ResponseBody> getProductColorAndStandard(@Query("paramJson") String paramJson,
                                                  @Header(value = "X-WOW-APP-CH") int appChannel,
                                                  @Header(value = "X-WOW-APP-DT") String dateTime

    );

    /**
     * The int fills the {productId} path segment, so 123 gives v3/products/123. A primitive int
     * can never be null, so the segment is always filled.
     */
    @GET("v3/products/{productId}")
    Call<ResponseBody> getProductDetail(@Path("productId") int productId,
                                        @Header(value = "X-WOW-APP-CH") int appChannel,
                                        @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                        @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Related products for the same id under a v2 path. Its header order matches getProductDetail.
     */
    @GET("v2/products/{productId}/related")
    Call<ResponseBody> getProductsRelated(@Path("productId") int productId,
                                          @Header(value = "X-WOW-APP-CH") int appChannel,
                                          @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                          @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * A v1 detail path for the same product id. Callers showing a product page may combine all
     * three product calls.
     */
    @GET("v1/products/{productId}/detail")
    Call<ResponseBody> getProductInformations(@Path("productId") int productId,
                                          @Header(value = "X-WOW-APP-CH") int appChannel,
                                          @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                          @Header(value = "X-WOW-APP-DT") String dateTime
    );
    // 发布instagram
    @POST("v1/instagram/publish")
    @FormUrlEncoded
    Observable<ApiResponse<InstaDetailBean>> publishInstagram(@Field("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int appChannel,
                                                                 @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String appSessionToken);

    // 发布instagram
    @POST("v1/instagram/topicInstagram/publish")
    @FormUrlEncoded
    Observable<ApiResponse<InstaDetailBean>> publishInstagramWithTopic(@Field("paramJson") String paramJson,
                                                                       @Header(value = "X-WOW-APP-CH") int appChannel,
                                                                       @Header(value = "X-WOW-APP-DT") String dateTime,
                                                                       @Header(value = "X-WOW-APP-ST") String appSessionToken);

    //  get floating window
    @GET("v1/page/floatingWindow")
    Call<ResponseBody> getFloatingWindow(
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-ST") String appSessionToken,
            @Header(value = "X-WOW-APP-DT") String dateTime
    );

    // 领取优惠券
    @POST("v1/user/coupon/obtain")
    @FormUrlEncoded
    Call<ResponseBody> getH5CouponInfo(@Field("paramJson") String paramJson,
                              @Header(value = "X-WOW-APP-ST") String appSessionToken,
                              @Header(value = "X-WOW-APP-CH") int appChannel,
                              @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Share info without a session: paramJson plus the two standard headers.
     */
    @POST("v1/h5Page/shareInfo")
    @FormUrlEncoded
    Call<ResponseBody> getH5ShareInfo(@Field("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );

    /**
     * Share info with a session. The token sits second, and the argument count selects this
     * overload.
     */
    @POST("v1/h5Page/shareInfo")
    @FormUrlEncoded
    Call<ResponseBody> getH5ShareInfo(@Field("paramJson") String paramJson,
                                      @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                      @Header(value = "X-WOW-APP-CH") int appChannel,
                                      @Header(value = "X-WOW-APP-DT") String dateTime
    );


    @POST("v1/checkIn")
    @FormUrlEncoded
    Call<ResponseBody> userCheckIn(@Field("") String body,
                                   @Header(value = "X-WOW-APP-CH") int appChannel,
                                   @Header(value = "X-WOW-APP-DT") String dateTime,
                                   @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    /**
     * Delete post typed as JsonElement, so the payload is kept as an untyped Gson tree whatever
     * its JSON shape.
     */
    @POST("v1/instagram/del")
    @FormUrlEncoded
    Observable<ApiResponse<JsonElement>> deleteInsta(@Field("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int
            appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String appSessionToken);

    //  举报
    @POST("v1/instagram/report")
    @FormUrlEncoded
    Observable<ApiResponse<JsonElement>> reportInsta(@Field("paramJson") String paramJson, @Header(value = "X-WOW-APP-CH") int
            appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String appSessionToken);

    /**
     * Sends the same request as favoriteTopic: same path, HTTP method and argument order. The
     * server receives no signal that this call is a check rather than a favourite post.
     */
    @POST("v1/user/topic/favorite")
    @FormUrlEncoded
    Call<ResponseBody> isTopicFavorite(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                       @Header(value = "X-WOW-APP-CH") int appChannel,
                                       @Field("paramJson") String paramJson,
                                       @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  ins修改描述
    @POST("v1/instagram/updateDescription")
    @FormUrlEncoded
    Observable<ApiResponse<JsonElement>> updateDescription(@Field("paramJson") String paramJson,
                                             @Header(value = "X-WOW-APP-CH") int appChannel,
                                             @Header(value = "X-WOW-APP-DT") String dateTime,
                                             @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //  公共话题
    @GET("v3/topic")
    Call<ResponseBody> getTopic(@Query("paramJson") String paramJson,
                                @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                @Header(value = "X-WOW-APP-CH") int appChannel,
                                @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //  instagram 详情
    @GET("v1/instagram/detail")
    Observable<ApiResponse<InstaDetailBean>> getInstaDetail(@Query("paramJson") String paramJson,
                                                  @Header(value = "X-WOW-APP-CH") int appChannel,
                                                  @Header(value = "X-WOW-APP-DT") String dateTime,
                                                  @Header(value = "X-WOW-APP-ST") String appSessionToken
    );

    //  热门分类
    @GET("v1/instagram/category")
    Observable<ApiResponse<List<InstagramCategoryBean>>> getInstagramCategories(@Header(value = "X-WOW-APP-CH") int
            appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String appSessionToken);

    // 逛社区首页头部Banner
    @GET("v1/instagram/outstandingBanners")
    Observable<ApiResponse<InstaBannerBean>> getOutStandingBanners(@Header(value = "X-WOW-APP-CH") int
            appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    // 逛社区首页头部Banner
    @GET("v1/instagram/outstandingBanners")
    Observable<ApiResponse<InstaBannerBean>> getOutStandingBanners(@Header(value = "X-WOW-APP-ST") String appSession,
                                            @Header(value = "X-WOW-APP-CH") int
            appChannel, @Header(value = "X-WOW-APP-DT") String dateTime);

    // 带商品信息的Instagram

    @GET("v1/instagram/list")
    Observable<ApiResponse<List<InstaDetailBean>>> getInstagramTopicWorks(@Query("paramJson") String paramJson,
                                         @Header(value = "X-WOW-APP-CH") int
            appChannel,
                                         @Header(value = "X-WOW-APP-ST") String appSession, @Header(value = "X-WOW-APP-DT") String dateTime);

    // 获取Instagram活动详情
    @GET("v1/instagram/topic")
    Observable<ApiResponse<InstaActivityBean>> getInstagramTopicDetail(@Query("paramJson") String paramJson,
                                                 @Header(value = "X-WOW-APP-CH") int
            appChannel,
                                                 @Header(value = "X-WOW-APP-ST") String appSession, @Header(value = "X-WOW-APP-DT") String dateTime);

    // 获取Instagram-标签
    @GET("v1/instagram/categoryHasInstagram")
    Observable<ApiResponse<List<InstagramCategoryBean>>> getCategoriesHasInstagram(@Header(value = "X-WOW-APP-CH") int
            appChannel, @Header(value = "X-WOW-APP-DT") String dateTime, @Header(value = "X-WOW-APP-ST") String appSessionToken);


    //  七牛token
    @POST("v1/qiniutoken")
    @FormUrlEncoded
    Call<ResponseBody> getHeadImgToken(@Field("paramJson") String paramJson,
                                       @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                       @Header(value = "X-WOW-APP-CH") int appChannel,
                                       @Header(value = "X-WOW-APP-DT") String dateTime
    );

    //支付状态查询
    @GET("v1/pay/payResult")
    Observable<ApiResponse<PayStatusBean>> fetchPayResult(@Header(value = "X-WOW-APP-ST") String appSessionToken,
                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                     @Query("paramJson") String paramJson,
                                     @Header(value = "X-WOW-APP-DT") String dateTime
    );

    // 返回默认地址
    @GET("v1/user/shippinginfo/default")
    Observable<ApiResponse<ShippingInfoBean>> fetchDefaultShippingAddress(
            @Header(value = "X-WOW-APP-ST") String appSessionToken,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-DT") String dateTime);

    // 返回默认地址
    @GET("v1/user/shippinginfo/default")
    Call<ResponseBody> getDefaultShippingAddress(
            @Header(value = "X-WOW-APP-ST") String appSessionToken,
            @Header(value = "X-WOW-APP-CH") int appChannel,
            @Header(value = "X-WOW-APP-DT") String dateTime);

    /**
     * Same endpoint as requestCharge above, but the response is decoded into ChargeBean through
     * ApiResponse. paramJson comes first here instead of third.
     */
    @POST("v1/pay/charge")
    @FormUrlEncoded
    Observable<ApiResponse<ChargeBean>> getPayCharge(@Field("paramJson") String paramJson,
                                                     @Header(value = "X-WOW-APP-ST") String appSessionToken,
                                                     @Header(value = "X-WOW-APP-CH") int appChannel,
                                                     @Header(value = "X-WOW-APP-DT") String dateTime);

    // 促销策略
    @GET("v1/promotion/redemption/targetProduct")
    Call<ResponseBody> getPromotionTargetProduct(@Query("promotionType") int promotionType,
            @Query("promotionId") int promotionId,
                              @Header(value = "X-WOW-APP-CH") int
                                      appChannel, @Header(value = "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-DT") String dateTime);


    /**
     * Six int query values, always sent because ints cannot be null. For example, promotionType 1,
     * promotionId 7, currentPage 1, pageSize 20, sortColumn 0 and sortType 0 are appended in that
     * order after the path.
     */
    @GET("v1/promotion/product")
    Call<ResponseBody> getPromotionProducts(@Query("promotionType") int promotionType,
                                      @Query("promotionId") int promotionId,
                                      @Query("currentPage") int currentPage,
                                      @Query("pageSize") int pageSize,
                                      @Query("sortColumn") int sortColumn,
                                      @Query("sortType") int sortType,
                                      @Header(value = "X-WOW-APP-CH") int
                                              appChannel, @Header(value = "X-WOW-APP-ST") String sessionToken, @Header(value = "X-WOW-APP-DT") String dateTime);
}
