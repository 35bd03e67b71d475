package com.ixvolor.app.seck_kill_order.contract;

import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;

import java.util.List;

/**
 * Contract for the seckill confirm screen: the order confirmation's address, charge and pay-result
 * steps, plus the seckill item info and the order creation.
 */
public interface SeckillOrderConfirm {

    interface View extends ConfirmOrder.View {
        void showOrderInfo(List<OrderSettleResultBean> orderSettles);

        void readyToPay(PlaceOrderListBean placeOrderListBean);
    }

    interface Presenter extends ConfirmOrder.Presenter<SeckillOrderConfirm.View> {
        void createSeckillOrder(String productItemId, String remark, String orderAmount, String productPriceGroup, String orderToken, String shippingInfoId, String orderSource, String secKillToken, String sessionId, String deviceToken);

        void getSeckillInfo(String tokenId, String productItemId, String sessionId, String deviceToken);
    }
}
