/*
 * Models a saved shipping address: receiver name and mobile, an address split into province, city,
 * county and detail, and a default flag. It extends MultiTypeBean, and its empty flag lets a blank
 * instance stand in as a placeholder row.
 */
package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.MultiTypeBean;

/**
 * A shipping address. An empty one (isEmpty) stands for "no address yet" in the order list.
 */
public class ShippingInfoBean extends MultiTypeBean {
    private int id;
    private String receiverName;
    private String receiverMobile;
    private String provinceName;
    private String cityName;
    private String countyName;
    private String addressDetail;
    private boolean isDefault;
    private boolean empty;

    public int getId() {
        return id;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCountyName() {
        return countyName;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public boolean isIsDefault() {
        return isDefault;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * Returns this, so a placeholder can be built in one expression, for example new
     * ShippingInfoBean().setEmpty(true).
     */
    public ShippingInfoBean setEmpty(boolean empty) {
        this.empty = empty;
        return this;
    }
}
