package com.ixvolor.app.category_tags_scene.bean;

/**
 * A sub-category in the strip of a category, tag or scene; state marks the selected one.
 */
public class CategoriesBean {
    private int id;
    private String categoryName;
    private String icon;
    private boolean state;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
