/*
 * Describes a topic item: its display text, owner ids, a visibility flag, counters, a creation
 * time and an optional nested BrandBean. The outer class and BrandBean both extend ImageBean, so
 * each instance carries its own inherited image state next to these fields. Every field is read
 * and written only through plain accessors, with no validation and no derived values, so whatever
 * a caller or deserializer stores comes back unchanged.
 */
package com.ixvolor.app.bean;

public class Module701ContentBean extends ImageBean {

	private int id;
	private String topicName;
	private String topicImg;
	private String topicMainTitle;
	/**
	 * Kept apart from brand below; nothing here keeps this id and brand.getId() in agreement.
	 */
	private int brandId;
	private int designerId;
	private String topicDesc;
	private int topicType;
	private int imageTextId;
	private int groupId;
	/**
	 * Defaults to false, so isCanShow returns false unless the setter has been called with true.
	 */
	private boolean canShow;
	private int productQtyShowAlongWithTopic;
	/**
	 * This and the counters below default to 0 and accept any int, including negatives; nothing in
	 * this class increments them.
	 */
	private int commentQty;
	private int followQty;
	private int shareQty;
	private int likeQty;
	private int readQty;
	/**
	 * Stored as a long with no unit conversion in this class.
	 */
	private long createTime;
	/**
	 * Null until setBrand is called; code that calls methods on getBrand() must allow for that.
	 */
	private BrandBean brand;
	/**
	 * Defaults to false and changes only through setFavorite.
	 */
	private boolean favorite;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicImg() {
		return topicImg;
	}

	public void setTopicImg(String topicImg) {
		this.topicImg = topicImg;
	}

	public String getTopicMainTitle() {
		return topicMainTitle;
	}

	public void setTopicMainTitle(String topicMainTitle) {
		this.topicMainTitle = topicMainTitle;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public int getDesignerId() {
		return designerId;
	}

	public void setDesignerId(int designerId) {
		this.designerId = designerId;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	public int getTopicType() {
		return topicType;
	}

	public void setTopicType(int topicType) {
		this.topicType = topicType;
	}

	public int getImageTextId() {
		return imageTextId;
	}

	public void setImageTextId(int imageTextId) {
		this.imageTextId = imageTextId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public boolean isCanShow() {
		return canShow;
	}

	public void setCanShow(boolean canShow) {
		this.canShow = canShow;
	}

	public int getProductQtyShowAlongWithTopic() {
		return productQtyShowAlongWithTopic;
	}

	public void setProductQtyShowAlongWithTopic(int productQtyShowAlongWithTopic) {
		this.productQtyShowAlongWithTopic = productQtyShowAlongWithTopic;
	}

	public int getCommentQty() {
		return commentQty;
	}

	public void setCommentQty(int commentQty) {
		this.commentQty = commentQty;
	}

	public int getFollowQty() {
		return followQty;
	}

	public void setFollowQty(int followQty) {
		this.followQty = followQty;
	}

	public int getShareQty() {
		return shareQty;
	}

	public void setShareQty(int shareQty) {
		this.shareQty = shareQty;
	}

	public int getLikeQty() {
		return likeQty;
	}

	public void setLikeQty(int likeQty) {
		this.likeQty = likeQty;
	}

	public int getReadQty() {
		return readQty;
	}

	public void setReadQty(int readQty) {
		this.readQty = readQty;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public BrandBean getBrand() {
		return brand;
	}

	public void setBrand(BrandBean brand) {
		this.brand = brand;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Holds a brand id, two name strings and a logo image string, each 0 or null until set. It has
	 * its own ImageBean state, separate from that of the enclosing topic.
	 */
	public static class BrandBean extends ImageBean {

		private int id;
		private String brandCname;
		private String brandEname;
		private String brandLogoImg;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getBrandCname() {
			return brandCname;
		}

		public void setBrandCname(String brandCname) {
			this.brandCname = brandCname;
		}

		public String getBrandEname() {
			return brandEname;
		}

		public void setBrandEname(String brandEname) {
			this.brandEname = brandEname;
		}

		public String getBrandLogoImg() {
			return brandLogoImg;
		}

		public void setBrandLogoImg(String brandLogoImg) {
			this.brandLogoImg = brandLogoImg;
		}
	}
}
