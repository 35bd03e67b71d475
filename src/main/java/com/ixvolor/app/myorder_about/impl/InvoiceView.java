/*
 * Contract for loading and editing the user's invoice details. Each presenter request has one view
 * callback that receives its result bean.
 */
package com.ixvolor.app.myorder_about.impl;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.personal_center.bean.ChangeInvoiceBean;
import com.ixvolor.app.personal_center.bean.InvoiceInfoBean;

public interface InvoiceView {

    interface View extends BaseView{
        void getUserInvoiceInfoResult(InvoiceInfoBean invoiceInfoBean);
        void changeUserInvoiceInfoResult(ChangeInvoiceBean changeInvoiceBean);
    }

    interface Presenter extends BasePresenter<InvoiceView.View> {
        void getUserInvoiceInfo(String sessionToken,String deviceId);
        /**
         * Takes every buyer field as a separate string, plus the invoice id, session token and
         * device id.
         */
        void changeUserInvoiceInfo(String invoiceId,String buyerTitle,String buyerTaxpayerId,String buyerBank,
                                   String buyerAccount,String buyerAddress,String buyerPhone,String sessionToken,String deviceId);
    }
}
