/*
 * Describes one delivery package of an order on top of ModulesBean: the delivery order id, carrier
 * name, tracking code, item count, latest state text and a list of item images.
 * OrderItemImgVosBean is the per-item entry, pairing a product id with one spec image path. Both
 * classes are plain getter/setter holders with no logic.
 */
package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.ModulesBean;

import java.util.List;

public class OrderPackageInfoVosBean extends ModulesBean {
    private int deliveryOrderId;
    private String deliveryCompanyName;
    private String logisticCode;
    private int totalProductQty;
    /**
     * Read and written through getLaterestState/setLaterestState; null until set.
     */
    private String laterestState;
    /**
     * Having no initializer, this is null rather than empty until setOrderItemImgVos runs; the
     * getter returns the stored list itself.
     */
    private List<OrderItemImgVosBean> orderItemImgVos;

    public int getDeliveryOrderId() {
        return deliveryOrderId;
    }

    public void setDeliveryOrderId(int deliveryOrderId) {
        this.deliveryOrderId = deliveryOrderId;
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

    public int getTotalProductQty() {
        return totalProductQty;
    }

    public void setTotalProductQty(int totalProductQty) {
        this.totalProductQty = totalProductQty;
    }

    public String getLaterestState() {
        return laterestState;
    }

    public void setLaterestState(String laterestState) {
        this.laterestState = laterestState;
    }

    public List<OrderItemImgVosBean> getOrderItemImgVos() {
        return orderItemImgVos;
    }

    public void setOrderItemImgVos(List<OrderItemImgVosBean> orderItemImgVos) {
        this.orderItemImgVos = orderItemImgVos;
    }

    public static class OrderItemImgVosBean {
        /**
         * Defaults to 0 when unset.
         */
        private int productId;
        private String specImg;

        public int getProductId() {
            return productId;
        }

        public void setProductId(int productId) {
            this.productId = productId;
        }

        public String getSpecImg() {
            return specImg;
        }

        public void setSpecImg(String specImg) {
            this.specImg = specImg;
        }
    }
}
