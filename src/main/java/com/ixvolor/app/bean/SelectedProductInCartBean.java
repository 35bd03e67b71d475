/*
 * Holds a settlement result as given: amounts, delivery figures, the applied coupon and deduction,
 * promotion names and totals. It also holds one OrderSettlesBean per chosen product and the
 * promotion ids involved. Nothing here adds up or checks the amounts, so a shown total is whatever
 * totalAmount holds.
 */
package com.ixvolor.app.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Settlement of the products chosen in the cart.
 */
public class SelectedProductInCartBean {
	/**
	 * Each BigDecimal is null when its value is missing, so guard before calling methods on it.
	 */
	private BigDecimal productTotalAmount;
	private BigDecimal deliveryFee;
	private BigDecimal deliveryFeeThreshold;
	private BigDecimal deliveryStandard;
	/**
	 * This int id reads 0 when the value is absent, as Java defaults unset ints to 0.
	 */
	private int endUserCouponId;
	private String deductionName;
	private BigDecimal deduction;
	private int avaliableCouponCount;
	private BigDecimal totalPromotionDeduction;
	private List<String> promotionNames;
	private BigDecimal totalAmount;
	private List<OrderSettlesBean> orderSettles;
	private List<PromotionProductInfoVosBean> promotionProductInfoVos;

	public BigDecimal getProductTotalAmount() {
		return productTotalAmount;
	}

	public BigDecimal getDeliveryFee() {
		return deliveryFee;
	}

	public BigDecimal getDeliveryFeeThreshold() {
		return deliveryFeeThreshold;
	}

	public BigDecimal getDeliveryStandard() {
		return deliveryStandard;
	}

	public int getEndUserCouponId() {
		return endUserCouponId;
	}

	public String getDeductionName() {
		return deductionName;
	}

	public BigDecimal getDeduction() {
		return deduction;
	}

	public int getAvaliableCouponCount() {
		return avaliableCouponCount;
	}

	public BigDecimal getTotalPromotionDeduction() {
		return totalPromotionDeduction;
	}

	public List<String> getPromotionNames() {
		return promotionNames;
	}

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public List<OrderSettlesBean> getOrderSettles() {
		return orderSettles;
	}

	public List<PromotionProductInfoVosBean> getPromotionProductInfoVos() {
		return promotionProductInfoVos;
	}

	/**
	 * Each instance is one settled product line: its price, quantity, status, stock and promotion
	 * flag.
	 */
	public static class OrderSettlesBean {
		private int productId;
		private String productTitle;
		private BigDecimal sellPrice;
		private int productQty;
		private int productStatus;
		private int productStock;
		private boolean isPromotion;

		public int getProductId() {
			return productId;
		}

		public String getProductTitle() {
			return productTitle;
		}

		public BigDecimal getSellPrice() {
			return sellPrice;
		}

		public int getProductQty() {
			return productQty;
		}

		public int getProductStatus() {
			return productStatus;
		}

		public int getProductStock() {
			return productStock;
		}

		/**
		 * The getter keeps the "is" prefix on a field whose name already starts with it, giving
		 * isIsPromotion.
		 */
		public boolean isIsPromotion() {
			return isPromotion;
		}
	}

	/**
	 * Carries only a promotion id.
	 */
	public static class PromotionProductInfoVosBean {
		private int promotionId;

		public int getPromotionId() {
			return promotionId;
		}
	}
}
