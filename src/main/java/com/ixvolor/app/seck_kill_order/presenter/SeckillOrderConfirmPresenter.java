/*
 * Drives the seckill order confirmation screen: it loads the seckill product's settlement info and
 * creates the seckill order. Address lookup, payment result and charge requests are delegated
 * unchanged to an inner ConfirmOrderPresenter. attachView and detachView pass the same view to
 * that inner presenter so its callbacks reach this screen, which compiles only because
 * SeckillOrderConfirm.View is a ConfirmOrder.View. Its own two requests follow the same pattern:
 * resCode 0 goes to a view callback, other codes to onError, thrown errors to onNetError.
 */
package com.ixvolor.app.seck_kill_order.presenter;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.bean.ApiResponse;
import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.seck_kill_order.contract.SeckillOrderConfirm;
import com.ixvolor.app.util.Constants;
import com.ixvolor.app.util.GsonTools;
import com.ixvolor.app.util.LogUtil;
import com.ixvolor.app.util.RxUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;

public class SeckillOrderConfirmPresenter extends RxPresenter<SeckillOrderConfirm.View> implements SeckillOrderConfirm.Presenter {

    private RetrofitInterface retrofitInterface;
    //地址准备操作交给这个p
    private ConfirmOrderPresenter confirmOrderPresenter;

    public SeckillOrderConfirmPresenter() {
        retrofitInterface = RetrofitServiceFactory.createService(RetrofitInterface.class);
        // Created eagerly so the delegating methods can call it directly; it builds its own
        // service proxy in its constructor.
        confirmOrderPresenter = new ConfirmOrderPresenter();
    }


    @Override
    public void attachView(SeckillOrderConfirm.View view) {
        // The inner presenter gets the same view so that its address, pay-result and charge
        // callbacks go to this screen.
        super.attachView(view);
        if (confirmOrderPresenter != null) {
            confirmOrderPresenter.attachView(view);
        }
    }

    @Override
    public void detachView() {
        // Detaching the inner presenter as well keeps it in step with this one once the screen
        // goes away.
        super.detachView();
        if (confirmOrderPresenter != null) {
            confirmOrderPresenter.detachView();
        }
    }

    @Override
    public void fetchDefaultAddress(String sessionId, String deviceToken) {
        confirmOrderPresenter.fetchDefaultAddress(sessionId, deviceToken);
    }

    @Override
    public void getPayResultFromServer(String orderCode, String sessionId, String deviceToken) {
        confirmOrderPresenter.getPayResultFromServer(orderCode, sessionId, deviceToken);

    }

    @Override
    public void getCharge(String paramJson, String sessionId, String deviceToken) {
        confirmOrderPresenter.getCharge(paramJson, sessionId, deviceToken);
    }

    @Override
    public void createSeckillOrder(String productItemId, String remark, String orderAmount, String productPriceGroup, String orderToken, String shippingInfoId, String orderSource, String secKillToken, String sessionId, String deviceToken) {
        // Argument order differs from the parameter list: the Android channel constant is inserted
        // after secKillToken and sessionId is passed last, after deviceToken. When adding a
        // parameter, match the service method's order, not this method's.
        addDisposable(retrofitInterface.createSeckillOrder(productItemId, remark, orderAmount, productPriceGroup, orderToken, shippingInfoId, orderSource, secKillToken, Constants.CHANNEL_ANDROID, deviceToken, sessionId)
                .compose(RxUtil.<ApiResponse<PlaceOrderListBean>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<PlaceOrderListBean>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<PlaceOrderListBean> apiResponce) throws Exception {
                        LogUtil.e("apiResponce create seckillOrder", GsonTools.createGsonString(apiResponce));
                        if (apiResponce.getResCode() == 0) {
                            // A zero code passes the created PlaceOrderListBean to readyToPay; the
                            // full response has already been logged as JSON.
                            mView.readyToPay(apiResponce.getData());//准备去支付
                        } else {
                            mView.onError(apiResponce.getResCode(), apiResponce.getResMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        onNetError(throwable);
                    }
                }));
    }

    //秒杀订单商品信息
    @Override
    public void getSeckillInfo(String tokenId, String productItemId, String sessionId, String deviceToken) {
        // Here too sessionId goes last, after the channel constant and deviceToken; on success the
        // list of OrderSettleResultBean is shown through showOrderInfo.
        addDisposable(retrofitInterface.getSeckillInfo(tokenId, productItemId, Constants.CHANNEL_ANDROID, deviceToken, sessionId)
                .compose(RxUtil.<ApiResponse<List<OrderSettleResultBean>>>schedulerHelper())
                .subscribe(new Consumer<ApiResponse<List<OrderSettleResultBean>>>() {
                    @Override
                    public void accept(@NonNull ApiResponse<List<OrderSettleResultBean>> orderInfoApiResponse) throws Exception {
                        if (orderInfoApiResponse.getResCode() == 0) {
                            mView.showOrderInfo(orderInfoApiResponse.getData());
                        } else {
                            mView.onError(orderInfoApiResponse.getResCode(), orderInfoApiResponse.getResMsg());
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
