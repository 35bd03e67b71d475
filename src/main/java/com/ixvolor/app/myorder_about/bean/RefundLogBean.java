/*
 * Wraps a list of refund log entries. Each entry is a nested static class holding a remark, the
 * operator, the operation content and a creation time, all as strings. The outer getter and setter
 * pass the list reference through, so changes made to a returned list are seen by this bean.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.List;

public class RefundLogBean {

    /**
     * Null until setRefundLogList is called, so a missing list and an empty list are different
     * states to a caller.
     */
    private List<RefundLogListBean> refundLogList;

    public List<RefundLogListBean> getRefundLogList() {
        return refundLogList;
    }

    public void setRefundLogList(List<RefundLogListBean> refundLogList) {
        this.refundLogList = refundLogList;
    }

    /**
     * Static nested class, so entries can be created without an instance of the outer bean.
     */
    public static class RefundLogListBean {

        private String remark;
        private String operatorBy;
        private String operatorContent;
        private String createTime;


        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOperatorBy() {
            return operatorBy;
        }

        public void setOperatorBy(String operatorBy) {
            this.operatorBy = operatorBy;
        }

        public String getOperatorContent() {
            return operatorContent;
        }

        public void setOperatorContent(String operatorContent) {
            this.operatorContent = operatorContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
