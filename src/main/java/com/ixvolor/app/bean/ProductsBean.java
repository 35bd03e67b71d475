/*
 * Describes one product card: ids, texts, prices, stock, tags and image size. It extends
 * ModulesBean, implements ImageDelegate through the width, height and aspect-ratio accessors, and
 * is Serializable; the SignInfo entries in signs are Serializable too. Only the image, favorite
 * flag, item type and the three image sizes can be set.
 */
package com.ixvolor.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class ProductsBean extends ModulesBean implements ImageDelegate, Serializable {
	private int productId;
	private int promotionId;
	private String productTitle;
	private String productImg;
	/**
	 * Prices are BigDecimal, so compare them with compareTo; equals also weighs scale, so 2.0 and
	 * 2.00 are unequal under equals.
	 */
	private BigDecimal sellPrice;
	private BigDecimal originalPrice;
	private int productStock;
	private boolean favorite;
	private boolean oversea;
	private int originCountryId;
	private String icon;
	private String prizeOrSlogan;
	private List<SignInfo> signs;
	private int itemType;
	/**
	 * Size of the product image, as in ImageBean; aspectRatio stays -1 until it is measured.
	 */
	private int width;
	private int height;
	private float aspectRatio = -1;

	public int getProductId() {
		return productId;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public BigDecimal getSellPrice() {
		return sellPrice;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public int getProductStock() {
		return productStock;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isOversea() {
		return oversea;
	}

	public int getOriginCountryId() {
		return originCountryId;
	}

	public String getIcon() {
		return icon;
	}

	public String getPrizeOrSlogan() {
		return prizeOrSlogan;
	}

	public List<SignInfo> getSigns() {
		return signs;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/**
	 * These accessors only store values. Setting width or height leaves aspectRatio as it was, so
	 * a caller that changes the sizes must also set the ratio.
	 */
	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public float getAspectRatio() {
		return aspectRatio;
	}

	@Override
	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
}
