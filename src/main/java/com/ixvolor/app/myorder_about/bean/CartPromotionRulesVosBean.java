/*
 * Holds one promotion rule as three plain fields with getter/setter pairs: an integer threshold, a
 * double discount value and a text description. It runs no logic, so an unset instance reads as 0,
 * 0.0 and null.
 */
package com.ixvolor.app.myorder_about.bean;

public class CartPromotionRulesVosBean {
    private int promotionThreshold; //规则标准

    private double preferentialAmount;  //优惠值

    private String promotionRulesName;  //规则描述

    public int getPromotionThreshold() {
        return promotionThreshold;
    }

    public void setPromotionThreshold(int promotionThreshold) {
        this.promotionThreshold = promotionThreshold;
    }

    public double getPreferentialAmount() {
        return preferentialAmount;
    }

    public void setPreferentialAmount(double preferentialAmount) {
        this.preferentialAmount = preferentialAmount;
    }

    public String getPromotionRulesName() {
        return promotionRulesName;
    }

    public void setPromotionRulesName(String promotionRulesName) {
        this.promotionRulesName = promotionRulesName;
    }
}
