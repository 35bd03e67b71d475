/*
 * Wraps the list of shipping addresses in a response; the list is stored and returned by reference
 * and stays null until set.
 */
package com.ixvolor.app.personal_center.bean;

import com.ixvolor.app.myorder_about.bean.ShippingInfoBean;

import java.util.List;

public class AddressBean {

    private List<ShippingInfoBean> shippingInfoResultList;

    public List<ShippingInfoBean> getShippingInfoResultList() {
        return shippingInfoResultList;
    }

    public void setShippingInfoResultList(List<ShippingInfoBean> shippingInfoResultList) {
        this.shippingInfoResultList = shippingInfoResultList;
    }

}
