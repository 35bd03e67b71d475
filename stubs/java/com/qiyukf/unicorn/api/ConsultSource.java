// Stand-in for the Qiyu customer-service SDK's consult source: the page a chat is opened from.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ConsultSource implements Serializable {

    public String uri;
    public String title;
    public String custom;
    public long groupId;
    public ProductDetail productDetail;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
