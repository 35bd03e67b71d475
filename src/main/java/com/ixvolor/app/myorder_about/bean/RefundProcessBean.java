/*
 * Describes refund progress as a current event name, the actual refunded amount and a list of
 * process steps. Each step is a nested static class holding a pass flag, an integer event type,
 * its display name and a creation time string. Setters store references directly and no field is
 * derived from another, so keeping currentRefundEventTypeName consistent with the steps in the
 * list is left to the caller.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;
import java.util.List;

public class RefundProcessBean {

    private String currentRefundEventTypeName;
    /**
     * Null until set; no value is computed here from the process steps.
     */
    private BigDecimal actualRefundAmount;
    /**
     * Null until set; the list keeps whatever order its entries were added in.
     */
    private List<RefundProcessListBean> refundProcessList;

    public String getCurrentRefundEventTypeName() {
        return currentRefundEventTypeName;
    }

    public void setCurrentRefundEventTypeName(String currentRefundEventTypeName) {
        this.currentRefundEventTypeName = currentRefundEventTypeName;
    }

    public List<RefundProcessListBean> getRefundProcessList() {
        return refundProcessList;
    }

    public void setRefundProcessList(List<RefundProcessListBean> refundProcessList) {
        this.refundProcessList = refundProcessList;
    }

    public BigDecimal getActualRefundAmount() {
        return actualRefundAmount;
    }

    public void setActualRefundAmount(BigDecimal actualRefundAmount) {
        this.actualRefundAmount = actualRefundAmount;
    }

    /**
     * Static nested class, so a step can be built independently of any outer bean.
     */
    public static class RefundProcessListBean {

        /**
         * Defaults to false. The field is named isPass, but its accessors are isPass and setPass,
         * the usual bean naming for a boolean property called pass.
         */
        private boolean isPass;
        private int refundEventType;
        private String refundEventTypeName;
        private String createTime;

        public boolean isPass() {
            return isPass;
        }

        /**
         * Assigns without this., which works because the parameter is named pass rather than
         * isPass.
         */
        public void setPass(boolean pass) {
            isPass = pass;
        }

        public int getRefundEventType() {
            return refundEventType;
        }

        public void setRefundEventType(int refundEventType) {
            this.refundEventType = refundEventType;
        }

        public String getRefundEventTypeName() {
            return refundEventTypeName;
        }

        public void setRefundEventTypeName(String refundEventTypeName) {
            this.refundEventTypeName = refundEventTypeName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
