/*
 * Holds one shopping cart line: product identity and text, prices and quantity, stock and purchase
 * limit, promotion flags and tags, selection and favorite flags, origin country and attributes.
 * Several boolean fields have two accessor pairs, such as isTarget/setTarget and
 * isIsTarget/setIsTarget, that act on the same field. No accessor computes anything, so nothing
 * here ties productQty to limitQty or productStock, or productTotalAmount to the price.
 */
package com.ixvolor.app.myorder_about.bean;

import com.ixvolor.app.bean.ModulesBean;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingCartItemVos extends ModulesBean {
    /**
     * Starts as "" rather than null, so getGroupKey returns an empty string until a key is set.
     */
    private String groupKey = "";

    /**
     * Reads the same field as isIsTarget, so the two getters always agree.
     */
    public boolean isTarget() {
        return isTarget;
    }

    /**
     * Writes the same field as setIsTarget, so either setter changes the single isTarget value.
     */
    public void setTarget(boolean target) {
        isTarget = target;
    }

    /**
     * Shares its field with isIsPricePromotion and setIsPricePromotion.
     */
    public boolean isPricePromotion() {
        return isPricePromotion;
    }

    public void setPricePromotion(boolean pricePromotion) {
        isPricePromotion = pricePromotion;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * Defaults to 0 until set. The fields are declared after the methods that use them, which Java
     * allows inside method bodies.
     */
    private int promotionId;
    private boolean isTarget;
    /**
     * Starts true, while every other flag here starts false. An item made with the no-argument
     * constructor allows quantity changes until setAllowModifyQty(false) or
     * setIsAllowModifyQty(false) is called.
     */
    private boolean isAllowModifyQty = true;
    private boolean isPricePromotion;
    /**
     * The explicit 0 equals the int default, so an unset promotion type reads as 0.
     */
    private int promotionType = 0;


    private int productId;
    private int parentProductId;
    private String productName;
    private String color;//商品颜色
    private String specName;//商品尺码
    /**
     * Changed by both setSelected and setIsSelected, and read by both isSelected and isIsSelected.
     */
    private boolean isSelected;
    /**
     * Has only the isPromotion/setPromotion pair, unlike most other boolean flags here, and is
     * separate from isPricePromotion.
     */
    private boolean isPromotion;
    private String pricePromotionTag;//商品优惠提示
    /**
     * Also read and written through isIsOversea and setIsOversea.
     */
    private boolean isOversea;//VS保税仓商品
    /**
     * Also read and written through isIsFavorited and setIsFavorited.
     */
    private boolean isFavorited;//收藏Icon
    private String promotionName;// 显示P ROMOTION 标签
    private String promotionTag;// 显示促销信息

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getParentProductId() {
        return parentProductId;
    }

    public void setParentProductId(int parentProductId) {
        this.parentProductId = parentProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSpecName() {
        return specName;
    }

    public void setSpecName(String specName) {
        this.specName = specName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isPromotion() {
        return isPromotion;
    }

    public void setPromotion(boolean promotion) {
        isPromotion = promotion;
    }

    public String getPricePromotionTag() {
        return pricePromotionTag;
    }

    public void setPricePromotionTag(String pricePromotionTag) {
        this.pricePromotionTag = pricePromotionTag;
    }

    public boolean isOversea() {
        return isOversea;
    }

    public void setOversea(boolean oversea) {
        isOversea = oversea;
    }

    public boolean isFavorited() {
        return isFavorited;
    }

    public void setFavorited(boolean favorited) {
        isFavorited = favorited;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }

    public String getPromotionTag() {
        return promotionTag;
    }

    public void setPromotionTag(String promotionTag) {
        this.promotionTag = promotionTag;
    }

    public boolean isAllowModifyQty() {
        return isAllowModifyQty;
    }

    public void setAllowModifyQty(boolean allowModifyQty) {
        isAllowModifyQty = allowModifyQty;
    }

    /**
     * Leaves every field at its initializer or default: groupKey is "", isAllowModifyQty is true,
     * promotionType is 0, object fields are null, and other numbers and flags are 0 and false.
     */
    public ShoppingCartItemVos() {

    }

    public int getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(int shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public int getProductItemId() {
        return productItemId;
    }

    public void setProductItemId(int productItemId) {
        this.productItemId = productItemId;
    }

    public int getLogisticsMode() {
        return logisticsMode;
    }

    public void setLogisticsMode(int logisticsMode) {
        this.logisticsMode = logisticsMode;
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle(String productTitle) {
        this.productTitle = productTitle;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public String getProductStatusName() {
        return productStatusName;
    }

    public void setProductStatusName(String productStatusName) {
        this.productStatusName = productStatusName;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    /**
     * Second getter for the isTarget field; it returns the same value as isTarget().
     */
    public boolean isIsTarget() {
        return isTarget;
    }

    public void setIsTarget(boolean isTarget) {
        this.isTarget = isTarget;
    }

    /**
     * Second getter for isAllowModifyQty, matching isAllowModifyQty().
     */
    public boolean isIsAllowModifyQty() {
        return isAllowModifyQty;
    }

    public void setIsAllowModifyQty(boolean isAllowModifyQty) {
        this.isAllowModifyQty = isAllowModifyQty;
    }

    /**
     * Second getter for isPricePromotion, matching isPricePromotion().
     */
    public boolean isIsPricePromotion() {
        return isPricePromotion;
    }

    public void setIsPricePromotion(boolean isPricePromotion) {
        this.isPricePromotion = isPricePromotion;
    }

    /**
     * Declared below the accessors that use it; Java resolves field names in method bodies
     * regardless of declaration order.
     */
    private int shoppingCartId;

    /**
     * Both prices are BigDecimal and null until set, so callers that compare or subtract them must
     * handle null.
     */
    private BigDecimal sellPrice;
    private BigDecimal oldPrice;
    /**
     * Stored as given and never computed from sellPrice and productQty; for example, setting
     * productQty to 3 leaves productTotalAmount unchanged.
     */
    private BigDecimal productTotalAmount;
    private int productItemId;
    private int productQty;//购买数量
    private int logisticsMode;
    private String productTitle;
    private String productImg;
    private int productStatus;
    private String productStatusName;

    /**
     * productStock and limitQty are plain ints with no link to productQty, so any bound on the
     * quantity must be enforced by the caller.
     */
    private int productStock;//库存
    private int limitQty;//可买的数量


    private String originCountryId;
    private String originCountry;

    public int getProductQty() {
        return productQty;
    }

    public void setProductQty(int productQty) {
        this.productQty = productQty;
    }

    public BigDecimal getProductTotalAmount() {
        return productTotalAmount;
    }

    public void setProductTotalAmount(BigDecimal productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public int getProductStock() {
        return productStock;
    }

    public void setProductStock(int productStock) {
        this.productStock = productStock;
    }

    /**
     * Second getter for isSelected, returning the same value as isSelected().
     */
    public boolean isIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public int getLimitQty() {
        return limitQty;
    }

    public void setLimitQty(int limitQty) {
        this.limitQty = limitQty;
    }

    /**
     * Second getter for isOversea, returning the same value as isOversea().
     */
    public boolean isIsOversea() {
        return isOversea;
    }

    public void setIsOversea(boolean isOversea) {
        this.isOversea = isOversea;
    }

    public String getOriginCountryId() {
        return originCountryId;
    }

    public void setOriginCountryId(String originCountryId) {
        this.originCountryId = originCountryId;
    }

    public String getOriginCountry() {
        return originCountry;
    }

    public void setOriginCountry(String originCountry) {
        this.originCountry = originCountry;
    }

    /**
     * Second getter for isFavorited, returning the same value as isFavorited().
     */
    public boolean isIsFavorited() {
        return isFavorited;
    }

    public void setIsFavorited(boolean isFavorited) {
        this.isFavorited = isFavorited;
    }

    /**
     * Declared last and null until setAttributes is called; the getter returns the stored list
     * itself.
     */
    private List<String> attributes;

    public List<String> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<String> attributes) {
        this.attributes = attributes;
    }
}
