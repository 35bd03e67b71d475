/*
 * Loads and updates the user's invoice details for InvoiceView.View using plain Retrofit Call
 * objects instead of Rx streams. Each method builds a Call and hands it to HttpThreadLauncher,
 * together with the Handler given to the constructor, a HttpResponseParser type constant, this
 * presenter and a success callback. The callback receives an untyped result, casts it to the bean
 * that matches the type constant and forwards it to the view.
 */
package com.ixvolor.app.myorder_about.presenter;

import android.os.Handler;

import com.ixvolor.app.base.RxPresenter;
import com.ixvolor.app.myorder_about.impl.InvoiceView;
import com.ixvolor.app.personal_center.bean.ChangeInvoiceBean;
import com.ixvolor.app.personal_center.bean.InvoiceInfoBean;
import com.ixvolor.app.retrofit.HttpResponseParser;
import com.ixvolor.app.retrofit.HttpResponseSuccessCallback;
import com.ixvolor.app.retrofit.HttpThreadLauncher;
import com.ixvolor.app.retrofit.RetrofitInterface;
import com.ixvolor.app.retrofit.RetrofitServiceFactory;
import com.ixvolor.app.util.Constants;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class InvoicePresenter extends RxPresenter<InvoiceView.View> implements InvoiceView.Presenter {

    RetrofitInterface retrofitInterface;
    /**
     * Handler supplied by whoever creates the presenter and passed to every HttpThreadLauncher
     * call. This class never creates one itself.
     */
    Handler handler;

    public  InvoicePresenter(Handler handler){
        this.handler=handler;
        retrofitInterface= RetrofitServiceFactory.createService(RetrofitInterface.class);
    }
    @Override
    public void getUserInvoiceInfo(String sessionToken,String deviceId) {
        Call<ResponseBody> call=retrofitInterface.getUserInvoiceInfo(Constants.CHANNEL_ANDROID,sessionToken,deviceId);
        // TYPE_INVOICE_INFO must make the parser produce an InvoiceInfoBean, because the callback
        // casts without a check and any other class would throw ClassCastException.
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_INVOICE_INFO, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                InvoiceInfoBean  invoiceInfoBean= (InvoiceInfoBean) result;
                mView.getUserInvoiceInfoResult(invoiceInfoBean);

            }
        });
    }

    @Override
    public void changeUserInvoiceInfo(String invoiceId, String buyerTitle, String buyerTaxpayerId, String buyerBank,
                                      String buyerAccount, String buyerAddress, String buyerPhone,
                                      String sessionToken, String deviceId) {
        // All buyer fields are sent exactly as given, with no checks here, along with the channel
        // constant, session token and device id.
        Call<ResponseBody> call=retrofitInterface.changeUserInvoiceInfo(invoiceId,buyerTitle,buyerTaxpayerId,buyerBank,buyerAccount,
                                         buyerAddress,buyerPhone,Constants.CHANNEL_ANDROID,sessionToken,deviceId);
        HttpThreadLauncher.execute(handler, call, HttpResponseParser.TYPE_CHANGE_INVOICE, this, new HttpResponseSuccessCallback() {
            @Override
            public void onSuccess(Object result) {
                // Same rule as above: TYPE_CHANGE_INVOICE has to produce a ChangeInvoiceBean for
                // this cast to succeed.
                ChangeInvoiceBean changeInvoiceBean= (ChangeInvoiceBean) result;
                mView.changeUserInvoiceInfoResult(changeInvoiceBean);

            }
        });
    }
}
