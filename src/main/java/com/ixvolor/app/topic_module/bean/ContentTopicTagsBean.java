/*
 * A topic tag: an int id and its display name, read through getters only.
 */
package com.ixvolor.app.topic_module.bean;

public class ContentTopicTagsBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
