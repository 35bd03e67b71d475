package com.ixvolor.app.myorder_about.bean;

/**
 * One row of the refund summary: a product, or the delivery fee, coupon or price change.
 */
public class RefundProductBean {
    private String descName;
    private String amount;
    private String count;

    public String getDescName() {
        return descName;
    }

    public void setDescName(String descName) {
        this.descName = descName;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
