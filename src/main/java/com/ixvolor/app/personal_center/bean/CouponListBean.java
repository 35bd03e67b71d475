/*
 * Describes one coupon: title, deduction amount, tag, limit text, validity strings and status
 * flags, plus viewType for the list row. It implements Serializable, so it can be passed through
 * Java serialization. viewType is public and has no setter, so a top row is made by assigning the
 * field directly.
 */
package com.ixvolor.app.personal_center.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One coupon. viewType is the row type of CouponAdapter: 0 a coupon, 1 and 2 the rows put on top.
 */
public class CouponListBean implements Serializable {
    private int id;
    private String title;
    private BigDecimal deduction;
    private String couponTag;
    private String limitDesc;
    private String effectiveFrom;
    private String effectiveTo;
    private int status;
    private String statusDesc;
    /**
     * used, expired and canUsed are separate flags that are stored as given; none of them is
     * derived from status here.
     */
    private boolean used;
    private boolean expired;
    private boolean canUsed;
    /**
     * Stays 0, the ordinary coupon row, unless code assigns it, so the int default means a coupon.
     */
    public int viewType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public BigDecimal getDeduction() {
        return deduction;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public String getLimitDesc() {
        return limitDesc;
    }

    public String getEffectiveFrom() {
        return effectiveFrom;
    }

    public String getEffectiveTo() {
        return effectiveTo;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public boolean isUsed() {
        return used;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isCanUsed() {
        return canUsed;
    }

    public int getViewType() {
        return viewType;
    }
}
