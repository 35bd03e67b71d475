/*
 * Holds one certification image URL in a mutable bean; it stays null until set.
 */
package com.ixvolor.app.product_details.bean;

public class CertificationsBean {
    private String certImageUrl;

    public String getCertImageUrl() {
        return certImageUrl;
    }

    public void setCertImageUrl(String certImageUrl) {
        this.certImageUrl = certImageUrl;
    }
}
