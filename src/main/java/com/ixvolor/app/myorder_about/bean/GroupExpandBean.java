/*
 * Holds display and rule state for one promotion group on top of ModulesBean, through plain
 * accessor pairs with no logic. The boolean fields isShow and isFit are exposed as the properties
 * show and fit (isShow()/setShow, isFit()/setFit), so code that sets them by property name must
 * use those names. groupKey starts as an empty string and haveTarget as false, while the other
 * fields keep Java defaults (0, false, null) until set.
 */
package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.ModulesBean;

public class GroupExpandBean extends ModulesBean {
    private int groupPromotionId; //标签id
    private String groupDesc; //标签名称
    private boolean isShow;
    /**
     * Nothing ties maxRule to minRule; any pair of ints, including a minimum above the maximum, is
     * stored as given.
     */
    private int maxRule; //最大规则
    private int minRule; //最小规则
    private String tips; //全场任五件……
    private int promotionType;
    private boolean isFit; //是否满足
    /**
     * Because it starts as an empty string, getGroupKey() returns non-null unless
     * setGroupKey(null) is called.
     */
    private String groupKey = ""; //GroupKey
    private boolean haveTarget = false; //是否存在目标商品
    private String promotionGroupDesc; //赠送提示-- 例如： 赠送墨镜

    public boolean isHaveTarget() {
        return haveTarget;
    }

    public void setHaveTarget(boolean haveTarget) {
        this.haveTarget = haveTarget;
    }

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

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getMaxRule() {
        return maxRule;
    }

    public void setMaxRule(int maxRule) {
        this.maxRule = maxRule;
    }

    public int getMinRule() {
        return minRule;
    }

    public void setMinRule(int minRule) {
        this.minRule = minRule;
    }

    public int getGroupPromotionId() {
        return groupPromotionId;
    }

    public void setGroupPromotionId(int groupPromotionId) {
        this.groupPromotionId = groupPromotionId;
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
