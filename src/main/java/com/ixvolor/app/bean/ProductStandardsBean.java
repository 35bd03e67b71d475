/*
 * Groups a product's attributes with every purchasable variant. Each variant carries its own
 * price, stock, limit, promotion, tag and size data, plus its own list of attribute values. No
 * field has a setter, so values come in from outside these methods, and unset ones keep Java
 * defaults: null, 0 or false.
 */
package com.ixvolor.app.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Attributes and SKUs of a product, for the standard picker.
 */
public class ProductStandardsBean {
	private List<AttributesBean> attributes;
	/**
	 * Inside this class, ProductsBean names the nested type below, which shadows the package's own
	 * ProductsBean.
	 */
	private List<ProductsBean> products;

	public List<AttributesBean> getAttributes() {
		return attributes;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}

	public static class ProductsBean {
		private int productId;
		private String productTitle;
		private String productImg;
		private BigDecimal sellPrice;
		private BigDecimal originalPrice;
		private int productStatus;
		/**
		 * hasStock and availableStock are kept apart, and neither is derived from the other here.
		 */
		private boolean hasStock;
		private int availableStock;
		/**
		 * limitQty reads 0 when the value is absent, as Java defaults unset ints to 0.
		 */
		private int limitQty;
		private String limitTag;
		private int promotionId;
		private int promotionType;
		private boolean oversea;
		private List<SignInfo> signs;
		/**
		 * Sizes and weight are Strings, so they need parsing before any arithmetic.
		 */
		private String length;
		private String width;
		private String height;
		private String netWeight;
		private List<AttributeValueBean> attributes;

		public int getProductId() {
			return productId;
		}

		public String getProductTitle() {
			return productTitle;
		}

		public String getProductImg() {
			return productImg;
		}

		public BigDecimal getSellPrice() {
			return sellPrice;
		}

		public BigDecimal getOriginalPrice() {
			return originalPrice;
		}

		public int getProductStatus() {
			return productStatus;
		}

		public boolean isHasStock() {
			return hasStock;
		}

		public int getAvailableStock() {
			return availableStock;
		}

		public int getLimitQty() {
			return limitQty;
		}

		public String getLimitTag() {
			return limitTag;
		}

		public int getPromotionId() {
			return promotionId;
		}

		public int getPromotionType() {
			return promotionType;
		}

		public boolean isOversea() {
			return oversea;
		}

		public List<SignInfo> getSigns() {
			return signs;
		}

		public String getLength() {
			return length;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}

		public String getNetWeight() {
			return netWeight;
		}

		public List<AttributeValueBean> getAttributes() {
			return attributes;
		}

		public static class AttributeValueBean {
			private String attributeValue;

			public String getAttributeValue() {
				return attributeValue;
			}
		}
	}
}
