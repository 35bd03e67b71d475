/*
 * Groups the informational lists of a product into one Serializable bean: prizes, certifications,
 * size images and introduction modules. The setters store lists as given and the getters return
 * them unchanged. toString joins the four lists' own string forms in field order.
 */
package com.ixvolor.app.product_details.bean;

import com.ixvolor.app.bean.ModulesBean;

import java.io.Serializable;
import java.util.List;

public class ProductInformationsBean implements Serializable {
    private List<PrizesBean> prizes;
    private List<CertificationsBean> certifications;
    private List<SizeImagesBean> sizeImages;
    /**
     * Typed as ModulesBean, the base that ProductCertificateBean extends, so a
     * ProductCertificateBean instance can also be stored in this list.
     */
    private List<ModulesBean> introductions;

    public List<PrizesBean> getPrizes() {
        return prizes;
    }

    public void setPrizes(List<PrizesBean> prizes) {
        this.prizes = prizes;
    }

    public List<CertificationsBean> getCertifications() {
        return certifications;
    }

    public void setCertifications(List<CertificationsBean> certifications) {
        this.certifications = certifications;
    }

    public List<SizeImagesBean> getSizeImages() {
        return sizeImages;
    }

    public void setSizeImages(List<SizeImagesBean> sizeImages) {
        this.sizeImages = sizeImages;
    }

    public List<ModulesBean> getIntroductions() {
        return introductions;
    }

    public void setIntroductions(List<ModulesBean> introductions) {
        this.introductions = introductions;
    }

    @Override
    public String toString() {
        // A list that was never set prints as null instead of throwing.
        return "ProductInformationsBean{" +
                "prizes=" + prizes +
                ", certifications=" + certifications +
                ", sizeImages=" + sizeImages +
                ", introductions=" + introductions +
                '}';
    }
}
