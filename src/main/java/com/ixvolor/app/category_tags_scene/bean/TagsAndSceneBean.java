/*
 * Holds an id, name, icon and background plus its CategoriesBean list, read-only. CategoriesBean
 * is the one in this same package, whose state field can be set.
 */
package com.ixvolor.app.category_tags_scene.bean;

import java.util.List;

/**
 * A category, tag or scene with its sub-categories.
 */
public class TagsAndSceneBean {
    private int id;
    private String name;
    private String icon;
    private String background;
    private List<CategoriesBean> categories;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public List<CategoriesBean> getCategories() {
        return categories;
    }
}
