/*
 * Holds one cart snapshot as a total price plus two item lists, one for items outside any
 * promotion and one grouped by promotion. Each list is exposed live through its getter.
 */
package com.ixvolor.app.myorder_about.bean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class NewShoppingCartListBean {
    private BigDecimal totalAmount; //总价格
    /**
     * Unlike promotionGroupVos, this list has no initializer, so it is null until
     * setShoppingCartItemVos is called.
     */
    private List<ShoppingCartItemVos> shoppingCartItemVos;  //没有促销活动的购物车 点集合
    private List<PromotionGroupVos> promotionGroupVos = new ArrayList<>();   //有促销活动的购物车点集合

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public List<ShoppingCartItemVos> getShoppingCartItemVos() {
        return shoppingCartItemVos;
    }

    public void setShoppingCartItemVos(List<ShoppingCartItemVos> shoppingCartItemVos) {
        this.shoppingCartItemVos = shoppingCartItemVos;
    }

    public List<PromotionGroupVos> getPromotionGroupVos() {
        return promotionGroupVos;
    }

    public void setPromotionGroupVos(List<PromotionGroupVos> promotionGroupVos) {
        this.promotionGroupVos = promotionGroupVos;
    }
}
