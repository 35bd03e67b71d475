/*
 * Carries an integer refund id and a service code string, each read and written through a plain
 * getter and setter pair with no checks on either value.
 */
package com.ixvolor.app.myorder_about.bean;

public class RefundCreateBean {

    /**
     * Defaults to 0 until setSaleOrderItemRefundId is called.
     */
    private int saleOrderItemRefundId;
    private String serviceCode;

    public int getSaleOrderItemRefundId() {
        return saleOrderItemRefundId;
    }

    public void setSaleOrderItemRefundId(int saleOrderItemRefundId) {
        this.saleOrderItemRefundId = saleOrderItemRefundId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
