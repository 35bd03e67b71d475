/*
 * Contract between the order-editing screen and its presenter, built on the seckill ConfirmOrder
 * contract. The view adds callbacks for the settled item list and the placed order. The presenter
 * adds two ways to place an order and two ways to load the items.
 */
package com.ixvolor.app.myorder_about.impl;

import com.ixvolor.app.myorder_about.bean.OrderSettleResultBean;
import com.ixvolor.app.myorder_about.bean.PlaceOrderListBean;
import com.ixvolor.app.seck_kill_order.contract.ConfirmOrder;

import java.util.List;

public interface EditOrder {

    interface View extends ConfirmOrder.View{
            /**
             * Receives the settle results to display, whether they come from the cart selection or
             * from a buy-now order.
             */
            void showOrderInfo(List<OrderSettleResultBean> orderSettleResultBeanList);

            /**
             * Receives the placed-order result, which is the point where payment can start.
             */
            void readyToPay(PlaceOrderListBean resultBean);

    }

    interface Presenter extends ConfirmOrder.Presenter<View>{


        /**
         * Buy-now form, which also carries the product id and quantity.
         */
        void placeOrder(int shippingInfoId, String orderSource, long orderToken, String orderAmount,
                        String itemGroupArray, int productId, String productQty,
                        String SessionToken,String deviceId);

        /**
         * Cart form, without a product id or quantity.
         */
        void placeOrder(int shippingInfoId, String orderSource, long orderToken, String orderAmount,
                 String itemGroupArray,String SessionToken,String deviceId);

        void fetchShoppingCartSelectedProduct(String SessionToken,String deviceId);

        void createBuyNowOrder(int productId, String productQty, int promotionId,
                               String sessionToken,String deviceId);
    }
}
