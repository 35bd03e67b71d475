package com.ixvolor.app.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Holds one order's detail answer: code and status, a creation time already formatted as text, the
 * money amounts, seconds left to pay, receiver data, whether it was commented, and its items split
 * into shipped parcels and not yet shipped items. A parcel item has the same fields as an
 * unshipped one, since OrderItemsBean only extends it.
 */
public class OrderDetailBean {
	private String orderCode;
	private int orderStatus;
	private String orderCreateTimeFormat;
	/**
	 * Amounts are BigDecimal, so they stay exact; compare them with compareTo, since equals treats
	 * 0 and 0.00 as unequal.
	 */
	private BigDecimal orderAmount;
	private BigDecimal deliveryFee;
	private BigDecimal couponAmount;
	/**
	 * 1 when changedAmount was taken off the order, 2 when it was added.
	 */
	private int changedAmountType;
	/**
	 * Read with changedAmountType: 3.00 with type 1 means 3.00 off, and with type 2 it means 3.00
	 * on top.
	 */
	private BigDecimal changedAmount;
	/**
	 * A count in seconds as of the answer; it does not tick down by itself.
	 */
	private int leftPaySeconds;
	private String receiverName;
	private String receiverMobile;
	private String receiverAddress;
	private boolean isComment;
	private List<PackagesBean> packages;
	/**
	 * Items not yet in any parcel; shipped ones are under packages.
	 */
	private List<UnShipOutOrderItemsBean> unShipOutOrderItems;

	public String getOrderCode() {
		return orderCode;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getOrderCreateTimeFormat() {
		return orderCreateTimeFormat;
	}

	public BigDecimal getOrderAmount() {
		return orderAmount;
	}

	public BigDecimal getDeliveryFee() {
		return deliveryFee;
	}

	public BigDecimal getCouponAmount() {
		return couponAmount;
	}

	public int getChangedAmountType() {
		return changedAmountType;
	}

	public BigDecimal getChangedAmount() {
		return changedAmount;
	}

	public int getLeftPaySeconds() {
		return leftPaySeconds;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public String getReceiverMobile() {
		return receiverMobile;
	}

	public String getReceiverAddress() {
		return receiverAddress;
	}

	public boolean isIsComment() {
		return isComment;
	}

	public List<PackagesBean> getPackages() {
		return packages;
	}

	public List<UnShipOutOrderItemsBean> getUnShipOutOrderItems() {
		return unShipOutOrderItems;
	}

	public static class PackagesBean {
		private String deliveryCompanyName;
		private String deliveryOrderNo;
		private List<OrderItemsBean> orderItems;

		public String getDeliveryCompanyName() {
			return deliveryCompanyName;
		}

		public String getDeliveryOrderNo() {
			return deliveryOrderNo;
		}

		public List<OrderItemsBean> getOrderItems() {
			return orderItems;
		}

		/** The same item, once it is in a parcel. */
		public static class OrderItemsBean extends UnShipOutOrderItemsBean {
		}
	}

	public static class UnShipOutOrderItemsBean {
		private int productId;
		private String productTitle;
		private String specImg;
		private BigDecimal sellPrice;
		private int productQty;
		private List<String> attributes;

		public int getProductId() {
			return productId;
		}

		public String getProductTitle() {
			return productTitle;
		}

		public String getSpecImg() {
			return specImg;
		}

		public BigDecimal getSellPrice() {
			return sellPrice;
		}

		public int getProductQty() {
			return productQty;
		}

		public List<String> getAttributes() {
			return attributes;
		}
	}
}
