/*
 * Holds the settlement result for one order on top of MultiTypeBean, mixing amounts returned by
 * settlement with state that the checkout screen sets itself. The amount fields are BigDecimal and
 * stay null until set. Nothing here sums them, so totalAmount is stored rather than computed from
 * the parts. The lower block (sort order, last selection, remark and the invoice choices) starts
 * with explicit defaults, so an untouched order reads as unsorted, with nothing selected, an empty
 * remark and no invoice type. Every member is a plain accessor pair.
 */
package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.MultiTypeBean;

import java.math.BigDecimal;
import java.util.List;

public class OrderSettleResultBean extends MultiTypeBean {

    private BigDecimal productTotalAmount;
    /**
     * Null until setOrderSettles is called; the getter hands back the stored list, so changes made
     * through it change this object.
     */
    private List<OrderSettlesBean> orderSettles;
    private BigDecimal deliveryFee;
    /**
     * Stays 0 when no coupon id has been set.
     */
    private int endUserCouponId; //最新使用的优惠卷id
    private String deductionName; //表示所使用优惠卷的名称
    private BigDecimal deduction;   //抵扣金额
    private BigDecimal fullDecreasePromotionDeduction;  //满减金额
    private BigDecimal totalOtherPromotionDeduction;  //其他促销活动金额
    private BigDecimal totalAmount;  //最终付款金额
    /**
     * Null until setPromotionProductInfoVos is called, not an empty list.
     */
    private List<PromotionProductBean> promotionProductInfoVos;   //赠品
    /**
     * Both free-shipping fields are only stored; no comparison with productTotalAmount happens in
     * this class.
     */
    private BigDecimal deliveryFeeThreshold;    //最低免邮门槛
    private BigDecimal deliveryStandard;                //最低免邮标准
    /**
     * A plain int count that reads 0 both when no coupons are available and when it was never set.
     */
    private int avaliableCouponCount;   //可用优惠券数量
    private boolean overseaOrder;
    /**
     * The same gift display fields also appear on OrderSettleResultVoListBean, so a gift flag can
     * be set for each order and also for the whole list.
     */
    private boolean isShowGiftInfo;
    private String giftInfo;

    /**
     * Starts at -1 rather than Java's default 0, so a check for -1 can tell an order that was
     * never given a position from one placed first.
     */
    private int orderSortNum = -1;  //标记初始化顺序
    /**
     * Also starts at -1, so 0 remains a real selection rather than the unset state.
     */
    private int lastSelect = -1;
    /**
     * Starts as an empty string rather than null, so the remark can be appended to or sent without
     * a null check.
     */
    private String remark = "";

    private int invoiceConfigId;    //发票配置id
    /**
     * Holds -1 until a type is chosen; the int is stored as given, with no mapping to type names
     * here.
     */
    private int invoiceType = -1;       //发票类型
    /**
     * Starts as an empty string rather than null, like remark.
     */
    private String personalTitle = "";  //个人抬头
    private boolean invoiceChecked = false; //是否选择开发票  A
    private boolean issusedType = false; //是否选择开公司发票 B
    /**
     * The only invoice flag that starts true; invoiceChecked and issusedType start false.
     */
    private boolean applyInvoice = true; //是否还开票   No 开发票

    /**
     * paidAmount is declared below its accessors; the position of a field in the class has no
     * effect on Java behavior.
     */
    public BigDecimal getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    private BigDecimal paidAmount;

    public BigDecimal getToUseCouponAmount() {
        return toUseCouponAmount;
    }

    public void setToUseCouponAmount(BigDecimal toUseCouponAmount) {
        this.toUseCouponAmount = toUseCouponAmount;
    }

    public BigDecimal getTotalOtherPromotionDeduction() {
        return totalOtherPromotionDeduction;
    }

    public void setTotalOtherPromotionDeduction(BigDecimal totalOtherPromotionDeduction) {
        this.totalOtherPromotionDeduction = totalOtherPromotionDeduction;
    }

    /**
     * Declared after its accessors, like paidAmount; null until set.
     */
    private BigDecimal toUseCouponAmount;

    public boolean isShowGiftInfo() {
        return isShowGiftInfo;
    }

    public void setShowGiftInfo(boolean showGiftInfo) {
        isShowGiftInfo = showGiftInfo;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }

    public boolean isApplyInvoice() {
        return applyInvoice;
    }

    public void setApplyInvoice(boolean applyInvoice) {
        this.applyInvoice = applyInvoice;
    }

    /**
     * Read through issusedType(), which has no is or get prefix, while the setter is
     * setIssusedType.
     */
    public boolean issusedType() {
        return issusedType;
    }

    public void setIssusedType(boolean issusedType) {
        this.issusedType = issusedType;
    }

    public boolean isInvoiceChecked() {
        return invoiceChecked;
    }

    public void setInvoiceChecked(boolean invoiceChecked) {
        this.invoiceChecked = invoiceChecked;
    }

    public String getPersonalTitle() {
        return personalTitle;
    }

    public void setPersonalTitle(String personalTitle) {
        this.personalTitle = personalTitle;
    }

    public int getInvoiceConfigId() {
        return invoiceConfigId;
    }

    public void setInvoiceConfigId(int invoiceConfigId) {
        this.invoiceConfigId = invoiceConfigId;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public BigDecimal getDeliveryFee() {
        return deliveryFee;
    }

    public void setDeliveryFee(BigDecimal deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public int getAvaliableCouponCount() {
        return avaliableCouponCount;
    }

    public void setAvaliableCouponCount(int avaliableCouponCount) {
        this.avaliableCouponCount = avaliableCouponCount;
    }

    public BigDecimal getDeduction() {
        return deduction;
    }

    public void setDeduction(BigDecimal deduction) {
        this.deduction = deduction;
    }

    public BigDecimal getFullDecreasePromotionDeduction() {
        return fullDecreasePromotionDeduction;
    }

    public void setFullDecreasePromotionDeduction(BigDecimal fullDecreasePromotionDeduction) {
        this.fullDecreasePromotionDeduction = fullDecreasePromotionDeduction;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getDeliveryFeeThreshold() {
        return deliveryFeeThreshold;
    }

    public void setDeliveryFeeThreshold(BigDecimal deliveryFeeThreshold) {
        this.deliveryFeeThreshold = deliveryFeeThreshold;
    }

    public BigDecimal getDeliveryStandard() {
        return deliveryStandard;
    }

    public void setDeliveryStandard(BigDecimal deliveryStandard) {
        this.deliveryStandard = deliveryStandard;
    }

    public boolean isOverseaOrder() {
        return overseaOrder;
    }

    public void setOverseaOrder(boolean overseaOrder) {
        this.overseaOrder = overseaOrder;
    }

    public int getEndUserCouponId() {
        return endUserCouponId;
    }

    public void setEndUserCouponId(int endUserCouponId) {
        this.endUserCouponId = endUserCouponId;
    }

    public String getDeductionName() {
        return deductionName;
    }

    public void setDeductionName(String deductionName) {
        this.deductionName = deductionName;
    }

    public List<OrderSettlesBean> getOrderSettles() {
        return orderSettles;
    }

    public void setOrderSettles(List<OrderSettlesBean> orderSettles) {
        this.orderSettles = orderSettles;
    }

    public List<PromotionProductBean> getPromotionProductInfoVos() {
        return promotionProductInfoVos;
    }

    public void setPromotionProductInfoVos(List<PromotionProductBean> promotionProductInfoVos) {
        this.promotionProductInfoVos = promotionProductInfoVos;
    }

    public int getOrderSortNum() {
        return orderSortNum;
    }

    public void setOrderSortNum(int orderSortNum) {
        this.orderSortNum = orderSortNum;
    }

    public int getLastSelect() {
        return lastSelect;
    }

    public void setLastSelect(int lastSelect) {
        this.lastSelect = lastSelect;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
