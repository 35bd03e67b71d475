/*
 * Extends ModulesBean with a carrier name and a tracking code for one shipment, each exposed
 * through a getter and a setter.
 */
package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.ModulesBean;

public class ShippingNameBean extends ModulesBean {
    /**
     * Both strings start empty, so reads return "" rather than null until set, although passing
     * null to a setter stores null.
     */
    private String deliveryCompanyName = "";
    private String logisticCode = "";

    public ShippingNameBean() {
    }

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
}
