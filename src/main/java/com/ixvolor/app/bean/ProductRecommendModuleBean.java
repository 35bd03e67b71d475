/*
 * Carries one recommended product: id, texts, image, two BigDecimal prices and a favorite flag.
 * Only the favorite flag can change after creation, through its setter.
 */
package com.ixvolor.app.bean;

import java.math.BigDecimal;

public class ProductRecommendModuleBean {
	private int productId;
	private String productTitle;
	private String productImg;
	private String detailDescription;
	private BigDecimal sellPrice;
	private BigDecimal originalPrice;
	private boolean favorite;

	public int getProductId() {
		return productId;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public BigDecimal getSellPrice() {
		return sellPrice;
	}

	public BigDecimal getOriginalPrice() {
		return originalPrice;
	}

	public boolean isFavorite() {
		return favorite;
	}

	/**
	 * This is the only setter, so a shown card can switch its favorite mark in place without
	 * replacing the bean.
	 */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
}
