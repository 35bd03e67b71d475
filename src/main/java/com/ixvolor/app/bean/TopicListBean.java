/*
 * Wraps a list of topics. Each TopicsBean is a module row with counts and a favorite flag, of
 * which only favoriteQty and favorite can change.
 */
package com.ixvolor.app.bean;

import java.util.List;

public class TopicListBean {
	private List<TopicsBean> topics;

	public List<TopicsBean> getTopics() {
		return topics;
	}

	public static class TopicsBean extends ModulesBean {
		private int id;
		private String topicName;
		private String topicImg;
		private String topicDesc;
		private String columnName;
		private long publishTime;
		private int readQty;
		private int favoriteQty;
		private boolean favorite;

		public TopicsBean() {
			// The type is set in the constructor so that every TopicsBean carries this module type
			// from creation.
			setModuleType(-4); // ModulesAdapter.TYPE_TOPIC
		}

		public int getId() {
			return id;
		}

		public String getTopicName() {
			return topicName;
		}

		public String getTopicImg() {
			return topicImg;
		}

		public String getTopicDesc() {
			return topicDesc;
		}

		public String getColumnName() {
			return columnName;
		}

		public long getPublishTime() {
			return publishTime;
		}

		public int getReadQty() {
			return readQty;
		}

		public int getFavoriteQty() {
			return favoriteQty;
		}

		public void setFavoriteQty(int favoriteQty) {
			this.favoriteQty = favoriteQty;
		}

		public boolean isFavorite() {
			return favorite;
		}

		/**
		 * setFavorite leaves favoriteQty alone, so a toggle must update both: un-favoriting at 10
		 * means setFavorite(false) and setFavoriteQty(9).
		 */
		public void setFavorite(boolean favorite) {
			this.favorite = favorite;
		}
	}
}
