/*
 * Holds the designer list, where each item has id, name, name initial, photo and an int type.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class DesignerListBean {
	private List<DesignerVoListBean> designerVoList;

	public List<DesignerVoListBean> getDesignerVoList() {
		return designerVoList;
	}

	public static class DesignerVoListBean {
		private int id;
		private String designerName;
		private String designerNameFirstLetter;
		private String designerPhoto;
		private int type;

		public int getId() {
			return id;
		}

		public String getDesignerName() {
			return designerName;
		}

		/**
		 * Name and type are the only fields with setters, so these two can be changed after the
		 * list is loaded.
		 */
		public void setDesignerName(String designerName) {
			this.designerName = designerName;
		}

		public String getDesignerNameFirstLetter() {
			return designerNameFirstLetter;
		}

		public String getDesignerPhoto() {
			return designerPhoto;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
