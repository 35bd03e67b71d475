/*
 * Holds the outcome of placing orders: a parent order id and code plus the list of per-order
 * results. Its toString prints all three for logging.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.List;

public class PlaceOrderListBean {

    /**
     * parentOrderId : 1
     * parentOrderCode : 201708180949028
     * orderResultVoList : [{"orderCode":"2017012391291","couponName":"优惠券","orderAmount":200,"isNeedPayment":true,"needPayTime":"00:15:00","currentRemainTime":"00:15:00","orderStatus":1,"orderId":225}]
     */

    private int parentOrderId;
    /**
     * Kept as a String, so the code is never parsed as a number and its length is not limited by
     * int range.
     */
    private String parentOrderCode;
    /**
     * Null until set; toString prints it through the list's own toString, which calls toString on
     * each PlaceOrderBean.
     */
    private List<PlaceOrderBean> orderResultVoList;

    public int getParentOrderId() {
        return parentOrderId;
    }

    public void setParentOrderId(int parentOrderId) {
        this.parentOrderId = parentOrderId;
    }

    public String getParentOrderCode() {
        return parentOrderCode;
    }

    public void setParentOrderCode(String parentOrderCode) {
        this.parentOrderCode = parentOrderCode;
    }

    public List<PlaceOrderBean> getOrderResultVoList() {
        return orderResultVoList;
    }

    public void setOrderResultVoList(List<PlaceOrderBean> orderResultVoList) {
        this.orderResultVoList = orderResultVoList;
    }

    @Override
    public String toString() {
        return "PlaceOrderListBean{" +
                "parentOrderId=" + parentOrderId +
                ", parentOrderCode='" + parentOrderCode + '\'' +
                ", orderResultVoList=" + orderResultVoList +
                '}';
    }
}
