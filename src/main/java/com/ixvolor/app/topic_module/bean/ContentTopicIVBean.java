package com.ixvolor.app.topic_module.bean;

import com.ixvolor.app.bean.ImageBean;

import java.io.Serializable;

/**
 * The image of a topic content item, with its caption (desc) and note.
 */
public class ContentTopicIVBean extends ImageBean implements Serializable {
    private String url;
    private String desc;
    private String note;

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getNote() {
        return note;
    }
}
