/*
 * Reads a video entry as a nested content object that holds the video's address and an image
 * address. Neither level has setters.
 */
package com.ixvolor.app.product_details.bean;

/**
 * Introduction type 3.
 */
public class VideoBean {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private String video;
        private String image;

        public String getVideo() {
            return video;
        }

        public String getImage() {
            return image;
        }
    }
}
