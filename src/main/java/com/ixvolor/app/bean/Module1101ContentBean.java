/*
 * Carries a titled content block whose DetailsBean entries can be shown collapsed. Equality is
 * hand-written at both levels. The outer equals uses List.equals on details, which calls
 * DetailsBean.equals on each pair in order, so two blocks match only if their entry lists hold
 * equal entries in the same order. Both collapse flags start true and contentMaxHeight starts at
 * 0, so a new instance reports itself collapsible and collapsed until told otherwise.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class Module1101ContentBean{

	private int id;
	private int brandId;
	private String title;
	private String subtitle;
	private String country;
	/**
	 * Null until set; equals treats two null lists as equal, and a null list as unequal to any
	 * non-null one, even an empty list.
	 */
	private List<DetailsBean> details;
	private boolean collapse = true;
	private boolean canCollapse = true;
	private int contentMaxHeight;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public List<DetailsBean> getDetails() {
		return details;
	}

	public void setDetails(List<DetailsBean> details) {
		this.details = details;
	}

	public boolean isCollapse() {
		return collapse;
	}

	public void setCollapse(boolean collapse) {
		this.collapse = collapse;
	}

	public boolean isCanCollapse() {
		return canCollapse;
	}

	public void setCanCollapse(boolean canCollapse) {
		this.canCollapse = canCollapse;
	}

	public int getContentMaxHeight() {
		return contentMaxHeight;
	}

	public void setContentMaxHeight(int contentMaxHeight) {
		this.contentMaxHeight = contentMaxHeight;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	/**
	 * Omits brandId, so two instances that differ only by brand print the same text.
	 */
	@Override
	public String toString() {
		return "Module1101ContentBean{" +
				"id=" + id +
				", title='" + title + '\'' +
				", subtitle='" + subtitle + '\'' +
				", country='" + country + '\'' +
				", details=" + details +
				", collapse=" + collapse +
				", canCollapse=" + canCollapse +
				", contentMaxHeight=" + contentMaxHeight +
				'}';
	}

	/**
	 * Compares id, both flags, contentMaxHeight and the four reference fields with null-safe
	 * checks. brandId is not compared, so two blocks with id 7 and brands 1 and 2 but otherwise
	 * identical fields are equal. The instanceof test lets a subclass instance compare equal to
	 * this class.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Module1101ContentBean)) {
			return false;
		}
		Module1101ContentBean that = (Module1101ContentBean) o;
		return getId() == that.getId() &&
				isCollapse() == that.isCollapse() &&
				isCanCollapse() == that.isCanCollapse() &&
				getContentMaxHeight() == that.getContentMaxHeight() &&
				(getTitle() != null ? getTitle().equals(that.getTitle()) : that.getTitle() == null) &&
				(getSubtitle() != null ? getSubtitle().equals(that.getSubtitle()) : that.getSubtitle() == null) &&
				(getCountry() != null ? getCountry().equals(that.getCountry()) : that.getCountry() == null) &&
				(getDetails() != null ? getDetails().equals(that.getDetails()) : that.getDetails() == null);
	}

	/**
	 * One entry of the details list, carrying ImageBean's inherited state plus its own content and
	 * ordering fields.
	 */
	public static class DetailsBean extends ImageBean {
		private int id;
		private int brandStoryId;
		private int contentType;
		private String content;
		private int sortOrder;
		private boolean deleted;
		/**
		 * -1 marks a height not yet recorded; setRenderHeight stores any int, including other
		 * negative values.
		 */
		private int renderHeight = -1;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getBrandStoryId() {
			return brandStoryId;
		}

		public void setBrandStoryId(int brandStoryId) {
			this.brandStoryId = brandStoryId;
		}

		public int getContentType() {
			return contentType;
		}

		public void setContentType(int contentType) {
			this.contentType = contentType;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public int getSortOrder() {
			return sortOrder;
		}

		public void setSortOrder(int sortOrder) {
			this.sortOrder = sortOrder;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}

		public int getRenderHeight() {
			return renderHeight;
		}

		public void setRenderHeight(int maxHeight) {
			this.renderHeight = maxHeight;
		}

		/**
		 * Compares id, brandStoryId, contentType, sortOrder, deleted and content only.
		 * renderHeight and anything inherited from ImageBean are ignored, so an entry with height
		 * 300 still equals an unmeasured copy holding -1.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) {
				return true;
			}
			if (!(o instanceof DetailsBean)) {
				return false;
			}
			DetailsBean that = (DetailsBean) o;
			return getId() == that.getId() &&
					getBrandStoryId() == that.getBrandStoryId() &&
					getContentType() == that.getContentType() &&
					getSortOrder() == that.getSortOrder() &&
					isDeleted() == that.isDeleted() &&
					(getContent() != null ? getContent().equals(that.getContent()) : that.getContent() == null);
		}
	}
}
