/*
 * Holds one work: id, picture, type, like count and the users attached to it, each given as an id
 * and an avatar. All fields are read-only.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class WorksBean {
	private int id;
	private String pic;
	private int type;
	private int likeCounts;
	private List<UserListBean> userList;

	public int getId() {
		return id;
	}

	public String getPic() {
		return pic;
	}

	public int getType() {
		return type;
	}

	public int getLikeCounts() {
		return likeCounts;
	}

	public List<UserListBean> getUserList() {
		return userList;
	}

	public static class UserListBean {
		/**
		 * endUserId is a String, not an int.
		 */
		private String endUserId;
		private String avatar;

		public String getEndUserId() {
			return endUserId;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
