package com.ixvolor.app.bean;

import java.math.BigDecimal;
import java.util.Date;

/**
 * A product with id, image, sell and original price, and a countdown given both as seconds and as
 * an end time.
 */
public class Module801ContentProductsBean {
	private int productId;
	private String productImg;
	private BigDecimal sellPrice;
	private BigDecimal originalPrice;
	/**
	 * Seconds left when the answer was sent; HttpResponseParser turns it into endTime.
	 */
	private long timeoutSeconds;
	/**
	 * Stays null until setEndTime is called; it is the one field with a setter.
	 */
	private Date endTime;

	public int getProductId() {
		return productId;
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

	public long getTimeoutSeconds() {
		return timeoutSeconds;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
