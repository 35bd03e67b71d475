/*
 * Holds a cart listing: the cart total and one ShoppingCartResultBean per row. The rows extend
 * ModulesBean and are the mutable part, with setters for quantity, row total and selection, so a
 * row can be updated in place.
 */
package com.ixvolor.app.bean;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingCartListBean {
	/**
	 * Nothing here recomputes totalAmount when the rows change.
	 */
	private BigDecimal totalAmount;
	private List<ShoppingCartResultBean> shoppingCartResult;

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public List<ShoppingCartResultBean> getShoppingCartResult() {
		return shoppingCartResult;
	}

	public static class ShoppingCartResultBean extends ModulesBean {
		private int shoppingCartId;
		private int productId;
		private String productName;
		private String productTitle;
		private String specImg;
		private List<String> attributes;
		private BigDecimal sellPrice;
		private int productQty;
		private BigDecimal productTotalAmount;
		private int productStatus;
		private int productStock;
		private int limitQty;
		private String pricePromotionTag;
		private boolean isSelected;

		public int getShoppingCartId() {
			return shoppingCartId;
		}

		public int getProductId() {
			return productId;
		}

		public String getProductName() {
			return productName;
		}

		public String getProductTitle() {
			return productTitle;
		}

		public String getSpecImg() {
			return specImg;
		}

		public List<String> getAttributes() {
			return attributes;
		}

		public BigDecimal getSellPrice() {
			return sellPrice;
		}

		public int getProductQty() {
			return productQty;
		}

		public void setProductQty(int productQty) {
			this.productQty = productQty;
		}

		public BigDecimal getProductTotalAmount() {
			return productTotalAmount;
		}

		/**
		 * The setter stores what it is given and isn't tied to productQty. Moving a row priced
		 * 10.00 from 2 to 3 needs both setProductQty(3) and setProductTotalAmount(30.00), for
		 * example sellPrice.multiply(BigDecimal.valueOf(3)).
		 */
		public void setProductTotalAmount(BigDecimal productTotalAmount) {
			this.productTotalAmount = productTotalAmount;
		}

		public int getProductStatus() {
			return productStatus;
		}

		public int getProductStock() {
			return productStock;
		}

		public int getLimitQty() {
			return limitQty;
		}

		public String getPricePromotionTag() {
			return pricePromotionTag;
		}

		public boolean isIsSelected() {
			return isSelected;
		}

		/**
		 * Selection lives on each row, so selecting all means a pass over every row.
		 */
		public void setIsSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}
	}
}
