/*
 * Holds the detail values of one refund record: ids and codes, status and type as both an integer
 * and a display name, requested and actual amounts, times, the receiver, and the return address
 * and return shipment. Every field is private with a matching getter and setter that stores or
 * returns the value unchanged, with no validation or conversion. The only logic is toString, which
 * builds a debug string from part of the fields.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;

public class RefundDetailsBean {

    /**
     * The int fields default to 0 and the boolean to false, so an id, status, type or reason that
     * was never set reads the same as an explicit 0.
     */
    private int saleOrderItemRefundId;
    private String serviceCode;
    /**
     * Times are kept as strings and never parsed here, so whatever format is set is returned
     * unchanged; a caller that orders or compares times must parse them itself.
     */
    private String serviceCreateTime;
    /**
     * The status code and refundStatusName are separate fields with separate setters, and nothing
     * here keeps the code and its name in step.
     */
    private int refundStatus;
    private String refundStatusName;
    /**
     * refundType and refundTypeName are also independent, so changing one leaves the other as it
     * was.
     */
    private int refundType;
    private String refundTypeName;
    /**
     * BigDecimal keeps the amount as an exact decimal; it stays null until set, so callers doing
     * arithmetic on it must handle null.
     */
    private BigDecimal refundAmount;
    private boolean received;
    /**
     * refundReason is an integer code, while refundReasonName is a separate string field that is
     * never derived from it.
     */
    private int refundReason;
    private String refundRemark;

    private String refundReceivePhone;
    private String refundReceiveName;
    private String refundReasonName;
    private String refundSuccessTime;
    /**
     * Stored apart from refundAmount; the two amounts are never compared or computed from each
     * other in this class.
     */
    private BigDecimal actualRefundAmount;

    /**
     * Kept as a string like the other times, so no deadline check happens here.
     */
    private String maxRefundableTime;

    //退货地址
    private String returnAddress;

    //物流公司名称
    private String returnDeliveryCompanyName;
    //物流单号
    private String returnLogisticsCode;

    public String getReturnDeliveryCompanyName() {
        return returnDeliveryCompanyName;
    }

    public void setReturnDeliveryCompanyName(String returnDeliveryCompanyName) {
        this.returnDeliveryCompanyName = returnDeliveryCompanyName;
    }

    public String getReturnLogisticsCode() {
        return returnLogisticsCode;
    }

    public void setReturnLogisticsCode(String returnLogisticsCode) {
        this.returnLogisticsCode = returnLogisticsCode;
    }

    public String getRefundSuccessTime() {
        return refundSuccessTime;
    }

    public void setRefundSuccessTime(String refundSuccessTime) {
        this.refundSuccessTime = refundSuccessTime;
    }

    public BigDecimal getActualRefundAmount() {
        return actualRefundAmount;
    }

    public void setActualRefundAmount(BigDecimal actualRefundAmount) {
        this.actualRefundAmount = actualRefundAmount;
    }

    public String getMaxRefundableTime() {
        return maxRefundableTime;
    }

    public void setMaxRefundableTime(String maxRefundableTime) {
        this.maxRefundableTime = maxRefundableTime;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getRefundReceivePhone() {
        return refundReceivePhone;
    }

    public void setRefundReceivePhone(String refundReceivePhone) {
        this.refundReceivePhone = refundReceivePhone;
    }

    public String getRefundReceiveName() {
        return refundReceiveName;
    }

    public void setRefundReceiveName(String refundReceiveName) {
        this.refundReceiveName = refundReceiveName;
    }

    public String getRefundReasonName() {
        return refundReasonName;
    }

    public void setRefundReasonName(String refundReasonName) {
        this.refundReasonName = refundReasonName;
    }

    public int getSaleOrderItemRefundId() {
        return saleOrderItemRefundId;
    }

    public void setSaleOrderItemRefundId(int saleOrderItemRefundId) {
        this.saleOrderItemRefundId = saleOrderItemRefundId;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public String getServiceCreateTime() {
        return serviceCreateTime;
    }

    public void setServiceCreateTime(String serviceCreateTime) {
        this.serviceCreateTime = serviceCreateTime;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getRefundStatusName() {
        return refundStatusName;
    }

    public void setRefundStatusName(String refundStatusName) {
        this.refundStatusName = refundStatusName;
    }

    public int getRefundType() {
        return refundType;
    }

    public void setRefundType(int refundType) {
        this.refundType = refundType;
    }

    public String getRefundTypeName() {
        return refundTypeName;
    }

    public void setRefundTypeName(String refundTypeName) {
        this.refundTypeName = refundTypeName;
    }

    public BigDecimal getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(BigDecimal refundAmount) {
        this.refundAmount = refundAmount;
    }

    /**
     * Returns false until setReceived(true) is called, since the field uses the boolean default.
     */
    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public int getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(int refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefundRemark() {
        return refundRemark;
    }

    public void setRefundRemark(String refundRemark) {
        this.refundRemark = refundRemark;
    }

    @Override
    public String toString() {
        // Prints only the first eleven declared fields, from saleOrderItemRefundId to
        // refundRemark, so the receiver, reason name, success time, actual amount, max refundable
        // time and return shipping fields never appear in this output. A null string prints inside
        // the quotes, as serviceCode='null', and refundAmount set to 12.50 prints as
        // refundAmount=12.50.
        return "RefundDetailsBean{" +
                "saleOrderItemRefundId=" + saleOrderItemRefundId +
                ", serviceCode='" + serviceCode + '\'' +
                ", serviceCreateTime='" + serviceCreateTime + '\'' +
                ", refundStatus=" + refundStatus +
                ", refundStatusName='" + refundStatusName + '\'' +
                ", refundType=" + refundType +
                ", refundTypeName='" + refundTypeName + '\'' +
                ", refundAmount=" + refundAmount +
                ", received=" + received +
                ", refundReason=" + refundReason +
                ", refundRemark='" + refundRemark + '\'' +
                '}';
    }
}
