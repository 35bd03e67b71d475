/*
 * Describes one promotion group in a cart: its description, whether the cart meets it, a key, a
 * reload flag, a type code, a tag and a list of rule entries held as PromotionRuleVosBean. The
 * rule list starts as an empty ArrayList, so reading it before any set gives an empty list, though
 * setPromotionRuleVos(null) can still make it null. All members are accessor pairs with no logic.
 */
package com.ixvolor.app.myorder_about.bean;

import java.util.ArrayList;
import java.util.List;

public class PromotionGroupVos {

    private String promotionGroupDesc; //标签描述 如: 全场任满五件

    private boolean isFit;  //updateCart中, 新提交的属性, 看是否满足规则条件 / settleCart中, 之前就有此属性, 标示是否满足标签条件 ,如不满足, 根据promotionGroupTag来展示目标商品的全部展示

    private String groupKey;    //标签的key, 可用来区分自定义标签

    /**
     * This one field is reachable through two accessor pairs, isReload()/setReload and
     * isIsReload()/setIsReload, so either pair reads and writes the same value.
     */
    private boolean isReload;   //updateCart 方法新增, 表示此次更新对此标签有效

    /**
     * Stored as a raw int; nothing here checks it against the listed values.
     */
    private int promotionType;  //活动类型, 1: 满返/减 2: us_only 3: 打折 4：绝对值 5: 赠送sku 6: 限购

    private String promotionGroupTag;   //标签ID, 由ProuctVisibility.Id唯一确定

    private List<PromotionRuleVosBean> promotionRuleVos = new ArrayList<>(); //满XXX件标签信息

    public String getPromotionGroupDesc() {
        return promotionGroupDesc;
    }

    public void setPromotionGroupDesc(String promotionGroupDesc) {
        this.promotionGroupDesc = promotionGroupDesc;
    }

    public boolean isFit() {
        return isFit;
    }

    public void setFit(boolean fit) {
        isFit = fit;
    }

    public boolean isReload() {
        return isReload;
    }

    public void setReload(boolean reload) {
        isReload = reload;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionGroupTag() {
        return promotionGroupTag;
    }

    public void setPromotionGroupTag(String promotionGroupTag) {
        this.promotionGroupTag = promotionGroupTag;
    }

    public boolean isIsReload() {
        return isReload;
    }

    public void setIsReload(boolean isReload) {
        this.isReload = isReload;
    }

    public List<PromotionRuleVosBean> getPromotionRuleVos() {
        return promotionRuleVos;
    }

    public void setPromotionRuleVos(List<PromotionRuleVosBean> promotionRuleVos) {
        this.promotionRuleVos = promotionRuleVos;
    }

    /**
     * One rule entry. It has the same threshold, description and double amount as
     * CartPromotionRulesVosBean plus a promotion id, but names the text field promotionRuleName
     * instead of promotionRulesName.
     */
    public static class PromotionRuleVosBean {
        private int promotionId;    //促销活动id
        private int promotionThreshold; //满减提示中标准数
        private String promotionRuleName; //规则描述
        /**
         * The explicit 0 matches Java's default, so an unset rule reads as no discount.
         */
        private double preferentialAmount = 0; //优惠金额

        public int getPromotionId() {
            return promotionId;
        }

        public void setPromotionId(int promotionId) {
            this.promotionId = promotionId;
        }

        public int getPromotionThreshold() {
            return promotionThreshold;
        }

        public void setPromotionThreshold(int promotionThreshold) {
            this.promotionThreshold = promotionThreshold;
        }

        public String getPromotionRuleName() {
            return promotionRuleName;
        }

        public void setPromotionRuleName(String promotionRuleName) {
            this.promotionRuleName = promotionRuleName;
        }

        public double getPreferentialAmount() {
            return preferentialAmount;
        }

        public void setPreferentialAmount(double preferentialAmount) {
            this.preferentialAmount = preferentialAmount;
        }
    }
}
