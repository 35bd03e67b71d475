package com.ixvolor.app.bean;

import java.util.List;

/**
 * Content of a module that shows a name and a list of tags, each tag with id and name.
 */
public class Module1001ContentBean {
	private String name;
	private List<TagsBean> tags;

	public String getName() {
		return name;
	}

	public List<TagsBean> getTags() {
		return tags;
	}

	public static class TagsBean {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
