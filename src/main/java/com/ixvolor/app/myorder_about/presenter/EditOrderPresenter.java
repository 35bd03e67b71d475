/*
 * Drives the order-confirmation screen by turning each view request into a Retrofit call tagged
 * with Constants.CHANNEL_ANDROID. Each call is composed through RxUtil.schedulerHelper and
 * registered with addDisposable. Every handler follows the same path: a response with resCode 0
 * hands its data to a callback on mView, any other code goes to mView.onError with the code and
 * message, and a thrown error goes to onNetError. The calls cover loading the address and the
 * items (from the cart selection or a buy-now order), placing the order, requesting a payment
 * charge and querying the payment result. The item loaders also post gift-info events on
 * EditOrderGiftInfoBus.
 */
package com.ixvolor.app.myorder_about.presenter;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.eventbus.EditOrderGiftInfoBus;
import com.ixvolor.app.eventbus.EditOrderGiftInfoEvent;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultVoListBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.myorder_about.impl.EditOrder;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditOrderPresenter extends RxPresenter<EditOrder.View> implements EditOrder.Presenter {

    /**
     * Service proxy built once in the constructor and shared by every request of this presenter.
     */
    private RetrofitInterface retrofitInterface;

    public EditOrderPresenter(){
        retrofitInterface= RetrofitServiceFactory.createService(RetrofitInterface.class);
    }


    /**
     * Declared by the inherited confirm-order contract. A successful lookup passes the
     * ShippingInfoBean to updateAddress, which EditOrder.View inherits from ConfirmOrder.View.
     */
    @Override
    public void fetchDefaultAddress(String sessionToken,String deviceId) {
        addDisposable(retrofitInterface.fetchDefaultShippingAddress(sessionToken,Constants.CHANNEL_ANDROID,deviceId).compose(RxUtil.<ApiResponse<ShippingInfoBean>>schedulerHelper()).subscribe(new Consumer<ApiResponse<ShippingInfoBean>>() {
            @Override
            public void accept(@NonNull ApiResponse<ShippingInfoBean> apiResponce) throws Exception {
                // The whole response is logged as JSON before the code is checked, so failed
                // responses are logged as well.
                LogUtil.e("apiResponce address",GsonTools.createGsonString(apiResponce));
                if (apiResponce.getResCode()==0){

                    mView.updateAddress(apiResponce.getData());
                }else {

                    mView.onError(apiResponce.getResCode(),apiResponce.getResMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

                onNetError(throwable);
            }
        }));


    }

    /**
     * Cart variant without a product id or quantity. It maps to the shorter retrofit placeOrder
     * overload, and on success it hands the PlaceOrderListBean to readyToPay.
     */
    @Override
    public void placeOrder(int shippingInfoId, String orderSource, long orderToken, String orderAmount,
                           String itemGroupArray, String SessionToken,String deviceId) {

        addDisposable(retrofitInterface.placeOrder(shippingInfoId,orderSource,orderToken,orderAmount,itemGroupArray,
                SessionToken,Constants.CHANNEL_ANDROID,deviceId).compose(RxUtil.<ApiResponse<PlaceOrderListBean>>schedulerHelper()).subscribe(new Consumer<ApiResponse<PlaceOrderListBean>>() {
            @Override
            public void accept(@NonNull ApiResponse<PlaceOrderListBean> apiResponce) throws Exception {
                LogUtil.e("apiResponce",GsonTools.createGsonString(apiResponce));
                if (apiResponce.getResCode()==0){

                    mView.readyToPay(apiResponce.getData());
                }else {

                   mView.onError(apiResponce.getResCode(),apiResponce.getResMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

                onNetError(throwable);
            }
        }));

    }

    /**
     * Buy-now variant. productId and productQty are forwarded after itemGroupArray to the longer
     * retrofit overload, and the response is handled exactly as in the cart variant.
     */
    @Override
    public void placeOrder(int shippingInfoId, String orderSource, long orderToken, String orderAmount,
                           String itemGroupArray, int productId, String productQty,
                           String SessionToken,String deviceId) {

        addDisposable(retrofitInterface.placeOrder(shippingInfoId,orderSource,orderToken,orderAmount,itemGroupArray,productId,productQty,
                SessionToken,Constants.CHANNEL_ANDROID,deviceId).compose(RxUtil.<ApiResponse<PlaceOrderListBean>>schedulerHelper()).subscribe(new Consumer<ApiResponse<PlaceOrderListBean>>() {
            @Override
            public void accept(@NonNull ApiResponse<PlaceOrderListBean> apiResponce) throws Exception {
                LogUtil.e("apiResponce",GsonTools.createGsonString(apiResponce));
                if (apiResponce.getResCode()==0){

                    mView.readyToPay(apiResponce.getData());

                }else {

                    mView.onError(apiResponce.getResCode(),apiResponce.getResMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

                onNetError(throwable);
            }
        }));

    }

    /**
     * Loads the items selected in the cart for settlement. The list is wrapped in a bean that also
     * carries the gift info.
     */
    @Override
    public void fetchShoppingCartSelectedProduct(String SessionToken,String deviceId) {


        addDisposable(retrofitInterface.fetchSelectedProductInCart(SessionToken,Constants.CHANNEL_ANDROID,deviceId).compose(RxUtil.<ApiResponse<OrderSettleResultVoListBean>>schedulerHelper()).subscribe(new Consumer<ApiResponse<OrderSettleResultVoListBean>>() {
            @Override
            public void accept(@NonNull ApiResponse<OrderSettleResultVoListBean> apiResponce) throws Exception {

                LogUtil.e("apiResponce",GsonTools.createGsonString(apiResponce));
                if (apiResponce.getResCode()==0){
                    // If resCode is 0 but the data is null, neither the view nor the event bus is
                    // called, so the screen receives no callback at all.
                    if (apiResponce.getData()!=null){
                        mView.showOrderInfo(apiResponce.getData().getOrderSettleResponseVos());
                        // The gift flag and text come from the wrapper bean rather than from the
                        // individual settle results, and they are posted after the list is shown.
                        EditOrderGiftInfoBus.getDefault().post(new EditOrderGiftInfoEvent(apiResponce.getData().isShowGiftInfo(),apiResponce.getData().getGiftInfo()));
                    }

                }else {

                    mView.onError(apiResponce.getResCode(),apiResponce.getResMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

                onNetError(throwable);
            }
        }));



    }

    /**
     * Settles a single product immediately. It yields the same List<OrderSettleResultBean> as the
     * cart path, so both paths feed showOrderInfo.
     */
    @Override
    public void createBuyNowOrder(int productId, String productQty, int promotionId, String sessionToken,String deviceId) {

        addDisposable(retrofitInterface.createBuyNowOrder(sessionToken,Constants.CHANNEL_ANDROID,productId,productQty,promotionId,deviceId).compose(RxUtil.<ApiResponse<List<OrderSettleResultBean>>>schedulerHelper()).subscribe(new Consumer<ApiResponse<List<OrderSettleResultBean>>>() {
            @Override
            public void accept(@NonNull ApiResponse<List<OrderSettleResultBean>> apiResponce) throws Exception {
                if (apiResponce.getResCode()==0){
                    // The list is passed on even when it is null or empty, so the view must cope
                    // with either.
                    mView.showOrderInfo(apiResponce.getData());
                    // Gift info is read from the first settle result only. For example, a
                    // two-element list posts the flag and text of element 0, while an empty or
                    // null list posts no event.
                    if (apiResponce.getData()!=null && !apiResponce.getData().isEmpty()){
                        EditOrderGiftInfoBus.getDefault().post(new EditOrderGiftInfoEvent(apiResponce.getData().get(0).isShowGiftInfo(),
                                apiResponce.getData().get(0).getGiftInfo()));
                    }
                }else {

                    mView.onError(apiResponce.getResCode(),apiResponce.getResMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

                onNetError(throwable);
            }
        }));

    }

    /**
     * Queries the payment status of one order. On success the PayStatusBean goes to paySuccess,
     * which is inherited from ConfirmOrder.View.
     */
    @Override
    public void getPayResultFromServer(String orderCode,String SessionToken,String deviceId) {
        // The order code is sent as a one-entry map turned into the paramJson string by GsonTools,
        // not as a request parameter of its own.
        Map<String,Object> map=new HashMap<>();
        map.put("orderCode",orderCode);

        String paramJson = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.fetchPayResult(SessionToken,Constants.CHANNEL_ANDROID,paramJson,deviceId).compose(RxUtil.<ApiResponse<PayStatusBean>>schedulerHelper()).subscribe(new Consumer<ApiResponse<PayStatusBean>>() {
            @Override
            public void accept(@NonNull ApiResponse<PayStatusBean> apiResponce) throws Exception {
                if (apiResponce.getResCode()==0){
                    mView.paySuccess(apiResponce.getData());
                }else {

                    mView.onError(apiResponce.getResCode(),apiResponce.getResMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

                onNetError(throwable);
            }
        }));



    }

    /**
     * Requests a payment charge, passing the caller-built JSON string through unchanged. On
     * success the ChargeBean is handed to mView.pay.
     */
    @Override
    public void getCharge(String paramJson,String SessionToken,String deviceId) {
        addDisposable(retrofitInterface.getPayCharge(paramJson,SessionToken,Constants.CHANNEL_ANDROID,deviceId).compose(RxUtil.<ApiResponse<ChargeBean>>schedulerHelper()).subscribe(new Consumer<ApiResponse<ChargeBean>>() {
            @Override
            public void accept(@NonNull ApiResponse<ChargeBean> apiResponce) throws Exception {

                if (apiResponce.getResCode()==0){
                    mView.pay(apiResponce.getData());
                }else {

                    mView.onError(apiResponce.getResCode(),apiResponce.getResMsg());
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {

                onNetError(throwable);
            }
        }));

    }
}
