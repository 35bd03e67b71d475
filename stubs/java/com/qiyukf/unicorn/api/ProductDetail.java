// Stand-in for the Qiyu customer-service SDK's product card; create() returns a new card with the values the Builder
// holds at that moment.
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

    public String getTitle() {
        return title;
    }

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
            ProductDetail card = new ProductDetail();
            card.title = productDetail.title;
            card.desc = productDetail.desc;
            card.note = productDetail.note;
            card.picture = productDetail.picture;
            card.url = productDetail.url;
            card.show = productDetail.show;
            card.alwaysSend = productDetail.alwaysSend;
            return card;
        }
    }
}
