/*
 * Wraps one list of OrderPackageInfoVosBean package entries. The getter and setter share the list
 * reference with the caller, and the list stays null until it is set.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.List;

public class ShippingLogistBean {
    private List<OrderPackageInfoVosBean> orderPackageInfoVos;

    public List<OrderPackageInfoVosBean> getOrderPackageInfoVos() {
        return orderPackageInfoVos;
    }

    public void setOrderPackageInfoVos(List<OrderPackageInfoVosBean> orderPackageInfoVos) {
        this.orderPackageInfoVos = orderPackageInfoVos;
    }

}
