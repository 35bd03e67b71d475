/*
 * Holds one two-column introduction block: a type code and a content list whose entries each carry
 * a title, article text and an image.
 */
package com.ixvolor.app.product_details.bean;

import java.util.List;

/**
 * Introduction types 4 (two images) and 5 (two texts).
 */
public class DoubleImageBean {
    private int type;
    /**
     * The list size is not checked here, so code that reads two columns must handle fewer entries.
     */
    private List<ContentBean> content;

    public int getType() {
        return type;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {
        private String title;
        private String article;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getArticle() {
            return article;
        }

        public String getImage() {
            return image;
        }
    }
}
