package com.ixvolor.app.product_details.bean;

/**
 * Introduction types 0 (title), 1 (text) and 2 (image URL): content is the text or the URL.
 */
public class TitleOrImageOrTextBean {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
