/*
 * Gathers what the product page shows in one object. It holds the main fields, prices, purchase
 * limit, origin and shipping data, and dimensions and weight. It also holds lists of signs,
 * images, notices, parameters, brand and designer entries, selected comments and recommended
 * products. Most fields are getter-only. productTitle, isOversea and the parameter name and value
 * have setters, so these are the only values this code can change after loading.
 */
package com.ixvolor.app.product_details.bean;

import com.ixvolor.app.bean.SignInfo;

import java.math.BigDecimal;
import java.util.List;

public class ProductMainInfoBean {
    private int productId;
    private String productTitle;
    private String productImg;
    private String sellingPoint;
    /**
     * Compare these prices with compareTo rather than equals, because BigDecimal.equals also
     * compares scale; for example, 100.0 and 100.00 are not equal.
     */
    private BigDecimal sellPrice;
    private BigDecimal originalPrice;
    private String icon;
    /**
     * Purchase limit as an int with 0 as the default; nothing here enforces it.
     */
    private int userBuyConstraint;
    /**
     * Read through isIsOversea and written through setIsOversea; it is the only flag here with a
     * setter.
     */
    private boolean isOversea;
    private int logisticsMode;
    private String originCountry;
    /**
     * Dimensions and weight are BigDecimal values that stay null when missing; their units are not
     * stated here.
     */
    private BigDecimal length;
    private BigDecimal width;
    private BigDecimal height;
    private BigDecimal netWeight;
    private List<SignInfo> signs;
    private List<ProductImgsBean> productImgs;
    /**
     * Notices reuse ProductDetailsBannerBean rather than a type of their own.
     */
    private List<ProductDetailsBannerBean> notices;
    private List<ParametersBean> parameters;
    private List<BrandAndDesignerBean> brandAndDesigner;
    private List<ChoiceCommentsBean> choiceComments;
    private List<RecommendProductsBean> recommendProducts;

    public int getProductId() {
        return productId;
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

    public String getSellingPoint() {
        return sellingPoint;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public String getIcon() {
        return icon;
    }

    public int getUserBuyConstraint() {
        return userBuyConstraint;
    }

    public boolean isIsOversea() {
        return isOversea;
    }

    public void setIsOversea(boolean isOversea) {
        this.isOversea = isOversea;
    }

    public int getLogisticsMode() {
        return logisticsMode;
    }

    public String getOriginCountry() {
        return originCountry;
    }

    public BigDecimal getLength() {
        return length;
    }

    public BigDecimal getWidth() {
        return width;
    }

    public BigDecimal getHeight() {
        return height;
    }

    public BigDecimal getNetWeight() {
        return netWeight;
    }

    public List<SignInfo> getSigns() {
        return signs;
    }

    public List<ProductImgsBean> getProductImgs() {
        return productImgs;
    }

    public List<ProductDetailsBannerBean> getNotices() {
        return notices;
    }

    public List<ParametersBean> getParameters() {
        return parameters;
    }

    public List<BrandAndDesignerBean> getBrandAndDesigner() {
        return brandAndDesigner;
    }

    public List<ChoiceCommentsBean> getChoiceComments() {
        return choiceComments;
    }

    public List<RecommendProductsBean> getRecommendProducts() {
        return recommendProducts;
    }

    /**
     * One product image paired with its specDesc text.
     */
    public static class ProductImgsBean {
        private String productImg;
        private String specDesc;

        public String getProductImg() {
            return productImg;
        }

        public String getSpecDesc() {
            return specDesc;
        }
    }

    /**
     * A name and value row of the parameter table; its setters let rows be built or edited in
     * code, not only read from data.
     */
    public static class ParametersBean {
        private String parameterShowName;
        private String parameterValue;

        public String getParameterShowName() {
            return parameterShowName;
        }

        public void setParameterShowName(String parameterShowName) {
            this.parameterShowName = parameterShowName;
        }

        public String getParameterValue() {
            return parameterValue;
        }

        public void setParameterValue(String parameterValue) {
            this.parameterValue = parameterValue;
        }
    }
}
