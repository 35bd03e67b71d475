/*
 * Carries the refund-preparation result: an upper limit on the refund amount, a delivery fee, a
 * whole-refund flag, and a nested object with the order's amounts and its item list. Amounts are
 * BigDecimal, so money is held without binary floating-point rounding. Every field is private and
 * has only a getter.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * The refundable amount of an order item (v1/order/refund/prepare).
 */
public class MaxRefundMoneyBean {
    private BigDecimal maxAllowedRefundAmount;
    /**
     * A separate field from the deliveryFee inside orderDetailResultVo; nothing here keeps the two
     * equal.
     */
    private BigDecimal deliveryFee;
    private boolean wholeRefund;
    private OrderDetailResultVoBean orderDetailResultVo;

    public BigDecimal getMaxAllowedRefundAmount() {
        return maxAllowedRefundAmount;
    }

    public BigDecimal getDeliveryFee() {
        return deliveryFee;
    }

    public boolean isWholeRefund() {
        return wholeRefund;
    }

    public OrderDetailResultVoBean getOrderDetailResultVo() {
        return orderDetailResultVo;
    }

    /**
     * Order-level totals held next to the per-item list, so coupon and changed amounts can be
     * shown beside each item's productTotalAmount.
     */
    public static class OrderDetailResultVoBean {
        private BigDecimal orderAmount;
        private BigDecimal deliveryFee;
        private BigDecimal couponAmount;
        private BigDecimal changedAmount;
        private List<OrderItemVosBean> orderItemVos;

        public BigDecimal getOrderAmount() {
            return orderAmount;
        }

        public BigDecimal getDeliveryFee() {
            return deliveryFee;
        }

        public BigDecimal getCouponAmount() {
            return couponAmount;
        }

        public BigDecimal getChangedAmount() {
            return changedAmount;
        }

        public List<OrderItemVosBean> getOrderItemVos() {
            return orderItemVos;
        }

        public static class OrderItemVosBean {
            private String productName;
            private BigDecimal productTotalAmount;
            private int productQty;

            public String getProductName() {
                return productName;
            }

            public BigDecimal getProductTotalAmount() {
                return productTotalAmount;
            }

            public int getProductQty() {
                return productQty;
            }
        }
    }
}
