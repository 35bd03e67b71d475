/*
 * Implements the confirmation-order presenter by calling the Retrofit service for the default
 * shipping address, the payment result and a payment charge. Each method sends one request,
 * applies RxUtil's scheduler transformer, registers the subscription through the inherited
 * addDisposable and subscribes with two consumers. A response whose resCode is 0 hands its data to
 * the matching view callback on the inherited mView. Any other code goes to the view's onError
 * with the server's code and message, and a thrown error goes to the inherited onNetError.
 */
package com.ixvolor.app.seck_kill_order.presenter;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.seck_kill_order.contract.ConfirmOrder;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class ConfirmOrderPresenter extends RxPresenter<ConfirmOrder.View> implements ConfirmOrder.Presenter<ConfirmOrder.View> {

    /**
     * Service proxy created once in the constructor and shared by all three request methods.
     */
    RetrofitInterface retrofitInterface;

    public ConfirmOrderPresenter() {
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
    }

    @Override
    public void fetchDefaultAddress(String sessionId, String deviceToken) {
        // Sends sessionId, the Android channel constant and deviceToken in that order; the whole
        // response is logged as JSON before its code is checked.
        addDisposable(retrofitInterface.fetchDefaultShippingAddress(sessionId, Constants.CHANNEL_ANDROID, deviceToken)
                .compose(RxUtil.<ApiResponse<ShippingInfoBean>>schedulerHelper())
                .subscribe(
                        new Consumer<ApiResponse<ShippingInfoBean>>() {
                            @Override
                            public void accept(@NonNull ApiResponse<ShippingInfoBean> apiResponce) throws Exception {
                                LogUtil.e("apiResponce address", GsonTools.createGsonString(apiResponce));
                                // resCode 0 means success: a code of 0 passes the ShippingInfoBean
                                // to updateAddress, while any other value, such as 1, is reported
                                // with its message through onError instead.
                                if (apiResponce.getResCode() == 0) {
                                    mView.updateAddress(apiResponce.getData());
                                } else {
                                    mView.onError(apiResponce.getResCode(), apiResponce.getResMsg());
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Failures of the request itself skip the resCode check and go to
                                // the inherited onNetError.
                                onNetError(throwable);
                            }
                        }));
    }

    @Override
    public void getPayResultFromServer(String orderCode, String sessionId, String deviceToken) {

        // The order code is wrapped in a one-entry map and serialized by GsonTools into a JSON
        // object with the single key orderCode, which becomes the third argument of
        // fetchPayResult.
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderCode);
        String jsonParam = GsonTools.createGsonString(map);
        addDisposable(retrofitInterface.fetchPayResult(sessionId, Constants.CHANNEL_ANDROID, jsonParam, deviceToken)
                .compose(RxUtil.<ApiResponse<PayStatusBean>>schedulerHelper())
                .subscribe(
                        new Consumer<ApiResponse<PayStatusBean>>() {
                            @Override
                            public void accept(@NonNull ApiResponse<PayStatusBean> apiResponse) throws Exception {
                                int resCode = apiResponse.getResCode();
                                if (resCode == 0) {
                                    // A zero code hands the PayStatusBean to paySuccess; unlike
                                    // the address request, this response is not logged.
                                    mView.paySuccess(apiResponse.getData());
                                } else {
                                    mView.onError(apiResponse.getResCode(), apiResponse.getResMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                onNetError(throwable);
                            }
                        }));

    }

    @Override
    public void getCharge(String paramJson, String sessionId, String deviceToken) {
        // paramJson is passed unchanged as the first argument of getPayCharge. On success the
        // ChargeBean is handed to the view's pay callback.
        addDisposable(retrofitInterface.getPayCharge(paramJson, sessionId, Constants.CHANNEL_ANDROID, deviceToken)
                .compose(RxUtil.<ApiResponse<ChargeBean>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<ChargeBean>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<ChargeBean> apiResponse) throws Exception {
                        int code = apiResponse.getResCode();
                        if (code == 0) {
                            // A zero code hands the ChargeBean to the view's pay callback; any
                            // other code reaches onError with the server's message.
                            mView.pay(apiResponse.getData());
                        } else {
                            mView.onError(apiResponse.getResCode(), apiResponse.getResMsg());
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
