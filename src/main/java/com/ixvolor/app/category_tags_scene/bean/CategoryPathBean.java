package com.ixvolor.app.category_tags_scene.bean;

import java.util.List;

/**
 * The path of a category; the first entry is the top level.
 */
public class CategoryPathBean {
    private List<PathBean> path;

    public List<PathBean> getPath() {
        return path;
    }

    public static class PathBean {
        private int id;
        private String categoryName;

        public int getId() {
            return id;
        }

        public String getCategoryName() {
            return categoryName;
        }
    }
}
