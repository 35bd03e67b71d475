/*
 * Wraps the settlement results for several orders together with one list-wide gift flag and gift
 * text. Each OrderSettleResultBean carries its own copy of those two gift fields, and nothing here
 * keeps the copies in sync.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.List;

public class OrderSettleResultVoListBean {

    private List<OrderSettleResultBean> orderSettleResponseVos;
    private boolean isShowGiftInfo;
    private String giftInfo;

    public boolean isShowGiftInfo() {
        return isShowGiftInfo;
    }

    public void setShowGiftInfo(boolean showGiftInfo) {
        isShowGiftInfo = showGiftInfo;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }

    public List<OrderSettleResultBean> getOrderSettleResponseVos() {
        return orderSettleResponseVos;
    }

    public void setOrderSettleResponseVos(List<OrderSettleResultBean> orderSettleResponseVos) {
        this.orderSettleResponseVos = orderSettleResponseVos;
    }

}
