/*
 * Describes one banner on the product details page: an image source, two separate title strings
 * and link data split into a type code, a target id and a URL. Each field is a plain property with
 * a getter and setter and no validation.
 */
package com.ixvolor.app.product_details.bean;

public class ProductDetailsBannerBean {
    /**
     * The separate title and bannerTitle fields are stored independently; setting one leaves the
     * other untouched.
     */
    private String title;
    private String bannerImgSrc;
    /**
     * Plain int that defaults to 0 until set. This class gives no meaning to particular values.
     */
    private int bannerLinkType;
    /**
     * Also defaults to 0. It sits beside bannerLinkUrl, and nothing here makes either one
     * required.
     */
    private int bannerLinkTargetId;
    private String bannerLinkUrl;
    private String bannerTitle;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBannerImgSrc() {
        return bannerImgSrc;
    }

    public void setBannerImgSrc(String bannerImgSrc) {
        this.bannerImgSrc = bannerImgSrc;
    }

    public int getBannerLinkType() {
        return bannerLinkType;
    }

    public void setBannerLinkType(int bannerLinkType) {
        this.bannerLinkType = bannerLinkType;
    }

    public int getBannerLinkTargetId() {
        return bannerLinkTargetId;
    }

    public void setBannerLinkTargetId(int bannerLinkTargetId) {
        this.bannerLinkTargetId = bannerLinkTargetId;
    }

    public String getBannerLinkUrl() {
        return bannerLinkUrl;
    }

    public void setBannerLinkUrl(String bannerLinkUrl) {
        this.bannerLinkUrl = bannerLinkUrl;
    }

    public String getBannerTitle() {
        return bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {
        this.bannerTitle = bannerTitle;
    }
}
