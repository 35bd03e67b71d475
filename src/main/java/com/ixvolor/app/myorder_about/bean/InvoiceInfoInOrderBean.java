/*
 * Holds the invoice details attached to one sale order: order identity, invoice type and paid
 * amount, the buyer's billing fields, and two flags for the invoice form and for whether an
 * invoice was already applied for. All members are plain getter/setter pairs. Nothing validates or
 * cross-checks the buyer fields, so any rule that an invoice type needs certain fields must be
 * enforced by the caller.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;

public class InvoiceInfoInOrderBean {
    private int saleOrderId;
    private String orderCode;
    /**
     * Kept as a raw int with no mapping here; when unset it reads as 0.
     */
    private int invoiceType;
    /**
     * BigDecimal keeps the paid amount exact, but it stays null until set, so callers must check
     * it before doing arithmetic or formatting.
     */
    private BigDecimal invoicePaidAmount;
    private String buyerTitle;
    private String buyerTaxpayerId;
    private String buyerAddress;
    private String buyerPhone;
    private String buyerBank;
    private String buyerAccount;
    /**
     * Read through isIssusedType(); when unset it is false.
     */
    private boolean issusedType;        //true 开普票  false 开公司增值发票
    /**
     * Defaults to false until setIssued is called.
     */
    private boolean issued;             //是否申请过开票

    public int getSaleOrderId() {
        return saleOrderId;
    }

    public void setSaleOrderId(int saleOrderId) {
        this.saleOrderId = saleOrderId;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public BigDecimal getInvoicePaidAmount() {
        return invoicePaidAmount;
    }

    public void setInvoicePaidAmount(BigDecimal invoicePaidAmount) {
        this.invoicePaidAmount = invoicePaidAmount;
    }

    public String getBuyerTitle() {
        return buyerTitle;
    }

    public void setBuyerTitle(String buyerTitle) {
        this.buyerTitle = buyerTitle;
    }

    public String getBuyerTaxpayerId() {
        return buyerTaxpayerId;
    }

    public void setBuyerTaxpayerId(String buyerTaxpayerId) {
        this.buyerTaxpayerId = buyerTaxpayerId;
    }

    public String getBuyerAddress() {
        return buyerAddress;
    }

    public void setBuyerAddress(String buyerAddress) {
        this.buyerAddress = buyerAddress;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public String getBuyerBank() {
        return buyerBank;
    }

    public void setBuyerBank(String buyerBank) {
        this.buyerBank = buyerBank;
    }

    public String getBuyerAccount() {
        return buyerAccount;
    }

    public void setBuyerAccount(String buyerAccount) {
        this.buyerAccount = buyerAccount;
    }

    public boolean isIssusedType() {
        return issusedType;
    }

    public void setIssusedType(boolean issusedType) {
        this.issusedType = issusedType;
    }

    public boolean isIssued() {
        return issued;
    }

    public void setIssued(boolean issued) {
        this.issued = issued;
    }
}
