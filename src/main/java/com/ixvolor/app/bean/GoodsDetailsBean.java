package com.ixvolor.app.bean;

import java.math.BigDecimal;
import java.util.List;

/**
 * Holds one product's detail answer: ids and texts, sell and original price, main image addresses,
 * secondary images with captions, parameter rows, signs, brand and designer data, and the size and
 * weight. Only Parameters has setters, so its rows are the one part that can be built or changed
 * after loading.
 */
public class GoodsDetailsBean {
	private int productId;
	private String productTitle;
	private String productImg;
	private String sellingPoint;
	private String detailDescription;
	/**
	 * Prices are BigDecimal so money stays exact; compare them with compareTo, not equals, since
	 * equals finds 9.9 and 9.90 unequal.
	 */
	private BigDecimal sellPrice;
	private BigDecimal originalPrice;
	/**
	 * primaryImgs are bare addresses, while secondaryImgs pair each address with a caption.
	 */
	private List<String> primaryImgs;
	private List<SecondaryImgsBean> secondaryImgs;
	private List<Parameters> parameters;
	private List<SignInfo> signs;
	private int brandId;
	private String brandCname;
	private String brandLogoImg;
	private int designerId;
	private String designerName;
	private String designerPhoto;
	/**
	 * Size and weight come as strings with no unit attached here, so they must be parsed before
	 * any arithmetic.
	 */
	private String length;
	private String width;
	private String height;
	private String netWeight;

	public int getProductId() {
		return productId;
	}

	public String getProductTitle() {
		return productTitle;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getSellingPoint() {
		return sellingPoint;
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

	public List<String> getPrimaryImgs() {
		return primaryImgs;
	}

	public List<SecondaryImgsBean> getSecondaryImgs() {
		return secondaryImgs;
	}

	public List<Parameters> getParameters() {
		return parameters;
	}

	public List<SignInfo> getSigns() {
		return signs;
	}

	public int getBrandId() {
		return brandId;
	}

	public String getBrandCname() {
		return brandCname;
	}

	public String getBrandLogoImg() {
		return brandLogoImg;
	}

	public int getDesignerId() {
		return designerId;
	}

	public String getDesignerName() {
		return designerName;
	}

	public String getDesignerPhoto() {
		return designerPhoto;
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

	public static class SecondaryImgsBean {
		private String url;
		private String desc;

		public String getUrl() {
			return url;
		}

		public String getDesc() {
			return desc;
		}
	}

	/**
	 * One name and value row; both halves have setters, unlike the rest of this bean.
	 */
	public static class Parameters {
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
