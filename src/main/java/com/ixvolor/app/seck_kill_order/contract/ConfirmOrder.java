/*
 * Declares the contract between the order confirmation screen and its presenter. The presenter
 * fetches the default address, the payment result and a charge, and reports each one back through
 * the matching view callback: updateAddress, paySuccess or pay.
 */
package com.ixvolor.app.seck_kill_order.contract;

import com.ixvolor.app.base.BasePresenter;
import com.ixvolor.app.base.BaseView;
import com.ixvolor.app.bean.ChargeBean;
import com.ixvolor.app.myorder_about.bean.PayStatusBean;
import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;

public interface ConfirmOrder {
    interface Presenter<T extends ConfirmOrder.View> extends BasePresenter<T> {
        void fetchDefaultAddress(String sessionId, String deviceToken);

        void getPayResultFromServer(String orderCode, String sessionId, String deviceToken);

        void getCharge(String paramJson, String sessionId, String deviceToken);
    }

    interface View extends BaseView {
        void updateAddress(ShippingInfoBean shopInfoBean);

        void paySuccess(PayStatusBean data);

        void pay(ChargeBean chargeBean);
    }
}
