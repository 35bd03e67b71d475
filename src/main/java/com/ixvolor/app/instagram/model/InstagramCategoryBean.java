package com.ixvolor.app.instagram.model;

/**
 * A community category; check marks the chosen one in the lists.
 */
public class InstagramCategoryBean {
    private int id;
    private String categoryName;
    private String title;
    private String pic;
    private boolean check;

    public InstagramCategoryBean() {
    }

    /** A copy of other; an empty bean when there is none (a topic post clears the category so). */
    public InstagramCategoryBean(InstagramCategoryBean other) {
        if (other == null) {
            return;
        }
        this.id = other.id;
        this.categoryName = other.categoryName;
        this.title = other.title;
        this.pic = other.pic;
        this.check = other.check;
    }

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

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
