/*
 * Holds tracking for one shipment as a carrier name, a tracking code and a list of
 * DeliveryOrderTraceItemVosBean trace entries. Getters and setters pass the values and the list
 * reference through unchanged.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.List;

public class ShippingDetailsBean {

    /**
     * Unlike the matching fields in ShippingNameBean, which start as empty strings, this one
     * starts as null.
     */
    private String deliveryCompanyName;
    private String logisticCode;
    /**
     * Null until set; the caller and this bean share the same list object.
     */
    private List<DeliveryOrderTraceItemVosBean> deliveryOrderTraceItemVos;

    public String getDeliveryCompanyName() {
        return deliveryCompanyName;
    }

    public void setDeliveryCompanyName(String deliveryCompanyName) {
        this.deliveryCompanyName = deliveryCompanyName;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    public void setLogisticCode(String logisticCode) {
        this.logisticCode = logisticCode;
    }

    public List<DeliveryOrderTraceItemVosBean> getDeliveryOrderTraceItemVos() {
        return deliveryOrderTraceItemVos;
    }

    public void setDeliveryOrderTraceItemVos(List<DeliveryOrderTraceItemVosBean> deliveryOrderTraceItemVos) {
        this.deliveryOrderTraceItemVos = deliveryOrderTraceItemVos;
    }

}
