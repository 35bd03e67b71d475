/*
 * Holds one page of coupons plus totalPage and totalResult, which tell a pager whether more pages
 * exist. For example, page 2 is the last page when totalPage is 2.
 */
package com.ixvolor.app.personal_center.bean;

import java.util.List;

/**
 * One page of the user's coupons (v2/user/coupons).
 */
public class CouponBean {
    private int totalPage;
    private int totalResult;
    private List<CouponListBean> couponList;

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalResult() {
        return totalResult;
    }

    public List<CouponListBean> getCouponList() {
        return couponList;
    }
}
