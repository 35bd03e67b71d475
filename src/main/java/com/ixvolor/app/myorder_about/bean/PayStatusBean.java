/*
 * Holds the result of a payment: the order code, the payment channel name and the paid amount as a
 * BigDecimal, all read through getters.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;

public class PayStatusBean {
    private String orderCode;
    private String paymentChannelName;
    private BigDecimal payAmount;

    public String getOrderCode() {
        return orderCode;
    }

    public String getPaymentChannelName() {
        return paymentChannelName;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }
}
