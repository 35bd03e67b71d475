/*
 * Holds redeemable products and two limits; maxBuyQty is private, readable only through
 * getMaxBuyQty, and defaults to 1.
 */
package com.ixvolor.app.myorder_about.bean

class KotlinRedemptionTargetProductBean {
    var promotionTargetProductVos: List<PromotionTargetProductVosBean> = ArrayList()
    /**
     * 兑换上限
     */
    var maxSkuTypeQty: Int = 1
    /**
     * 个人可兑换上限
     */
    private var maxBuyQty: Int = 1
    fun getMaxBuyQty() = maxBuyQty
}
