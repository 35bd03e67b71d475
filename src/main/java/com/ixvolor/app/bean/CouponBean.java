package com.ixvolor.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Holds one page of coupons: paging totals and the coupon rows, each carrying amount, validity,
 * status and use flags.
 */
public class CouponBean {
	private int totalPage;
	private int totalResult;
	private List<CouponListBean> couponList;

	public int getTotalPage() {
		return totalPage;
	}

	public int getTotalResult() {
		return totalResult;
	}

	public List<CouponListBean> getCouponList() {
		return couponList;
	}

	/**
	 * Only the row class is Serializable, so one coupon can be passed as an Intent extra while the
	 * page wrapper cannot.
	 */
	public static class CouponListBean implements Serializable {
		private int id;
		private String title;
		/**
		 * A BigDecimal keeps the amount exact; compare amounts with compareTo, since equals treats
		 * 5.0 and 5.00 as different.
		 */
		private BigDecimal deduction;
		private String limitDesc;
		private String effectiveFrom;
		private String effectiveTo;
		private int status;
		private String statusDesc;
		private boolean used;
		private boolean expired;
		/**
		 * used, expired and canUsed are separate flags from the answer; none is derived from the
		 * others here.
		 */
		private boolean canUsed;
		/**
		 * Row kind in the coupon list; 0 for a coupon from the server.
		 */
		public int viewType;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public BigDecimal getDeduction() {
			return deduction;
		}

		public String getLimitDesc() {
			return limitDesc;
		}

		public String getEffectiveFrom() {
			return effectiveFrom;
		}

		public String getEffectiveTo() {
			return effectiveTo;
		}

		public int getStatus() {
			return status;
		}

		public String getStatusDesc() {
			return statusDesc;
		}

		public boolean isUsed() {
			return used;
		}

		public boolean isExpired() {
			return expired;
		}

		public boolean isCanUsed() {
			return canUsed;
		}

		public int getViewType() {
			return viewType;
		}
	}
}
