// Stand-in for the Qiyu customer-service SDK's product card; the Builder fills the card that create() returns.
package com.qiyukf.unicorn.api;

import java.io.Serializable;

public class ProductDetail implements Serializable {

    private String title;
    private String desc;
    private String note;
    private String picture;
    private String url;
    private int show;
    private boolean alwaysSend;

    public static class Builder {

        private final ProductDetail productDetail = new ProductDetail();

        public Builder setTitle(String title) {
            productDetail.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            productDetail.desc = desc;
            return this;
        }

        public Builder setNote(String note) {
            productDetail.note = note;
            return this;
        }

        public Builder setPicture(String picture) {
            productDetail.picture = picture;
            return this;
        }

        public Builder setUrl(String url) {
            productDetail.url = url;
            return this;
        }

        public Builder setShow(int show) {
            productDetail.show = show;
            return this;
        }

        public Builder setAlwaysSend(boolean alwaysSend) {
            productDetail.alwaysSend = alwaysSend;
            return this;
        }

        public ProductDetail create() {
            return productDetail;
        }
    }
}
