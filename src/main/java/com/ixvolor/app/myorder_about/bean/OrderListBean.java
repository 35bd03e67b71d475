/*
 * Wraps a list of order summaries, with OrderListsBean as the per-order record. Both classes are
 * plain holders whose toString methods build a readable dump. The outer one prints the list, which
 * in turn calls each OrderListsBean.toString, so a single log line shows every order's fields.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;
import java.util.List;

public class OrderListBean {

    /**
     * Null until setOrderLists is called; toString then prints "orderLists=null".
     */
    private List<OrderListsBean> orderLists;

    public List<OrderListsBean> getOrderLists() {
        return orderLists;
    }

    public void setOrderLists(List<OrderListsBean> orderLists) {
        this.orderLists = orderLists;
    }

    @Override
    public String toString() {
        return "OrderListBean{" +
                "orderLists=" + orderLists +
                '}';
    }

    /**
     * One order's summary: id, code, amount, status code and name, item count, a preformatted
     * creation time, two flags and the list of product spec images. The sample values in the
     * comment below show the expected shape, though orderAmount is a BigDecimal here and
     * productSpecImgs has no sample.
     */
    public static class OrderListsBean {
        /**
         * orderId : 1
         * orderCode : 123
         * orderAmount : 10
         * orderStatus : 1
         * orderStatusName : 待付款
         * totalProductQty : 1
         * orderCreateTimeFormat : 2017-9-9 13:48:30
         * isComment : true
         * isReminder : true
         */

        private int orderId;
        private String orderCode;
        private BigDecimal orderAmount;
        private int orderStatus;
        private String orderStatusName;
        private int totalProductQty;
        /**
         * Stored as ready-to-show text; no date parsing happens in this class.
         */
        private String orderCreateTimeFormat;
        /**
         * The two flags use different accessor styles. isComment is read and written through
         * isIsComment()/setIsComment, while isReminder uses isReminder()/setReminder, so their
         * property names are isComment and reminder.
         */
        private boolean isComment;
        private boolean isReminder;
        /**
         * Null until set; toString prints it through the list's own toString, or prints null.
         */
        private List<String> productSpecImgs;

        public boolean isReminder() {
            return isReminder;
        }

        public void setReminder(boolean reminder) {
            isReminder = reminder;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public BigDecimal getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(BigDecimal orderAmount) {
            this.orderAmount = orderAmount;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderStatusName() {
            return orderStatusName;
        }

        public void setOrderStatusName(String orderStatusName) {
            this.orderStatusName = orderStatusName;
        }

        public int getTotalProductQty() {
            return totalProductQty;
        }

        public void setTotalProductQty(int totalProductQty) {
            this.totalProductQty = totalProductQty;
        }

        public String getOrderCreateTimeFormat() {
            return orderCreateTimeFormat;
        }

        public void setOrderCreateTimeFormat(String orderCreateTimeFormat) {
            this.orderCreateTimeFormat = orderCreateTimeFormat;
        }

        public List<String> getProductSpecImgs() {
            return productSpecImgs;
        }

        public void setProductSpecImgs(List<String> productSpecImgs) {
            this.productSpecImgs = productSpecImgs;
        }

        public boolean isIsComment() {
            return isComment;
        }

        public void setIsComment(boolean isComment) {
            this.isComment = isComment;
        }

        @Override
        public String toString() {
            // Strings are wrapped in single quotes and numbers are printed bare, so the sample
            // above would show orderCode='123' and orderAmount=10.
            return "OrderListsBean{" +
                    "orderId=" + orderId +
                    ", orderCode='" + orderCode + '\'' +
                    ", orderAmount=" + orderAmount +
                    ", orderStatus=" + orderStatus +
                    ", orderStatusName='" + orderStatusName + '\'' +
                    ", totalProductQty=" + totalProductQty +
                    ", orderCreateTimeFormat='" + orderCreateTimeFormat + '\'' +
                    ", productSpecImgs=" + productSpecImgs +
                    ", isComment=" + isComment +
                    ", isReminder=" + isReminder +
                    '}';
        }
    }
}
