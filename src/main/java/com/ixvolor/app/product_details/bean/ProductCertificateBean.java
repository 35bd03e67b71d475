/*
 * Extends ModulesBean with a list of certification strings and a show flag, so the certificate
 * block can travel wherever a ModulesBean is expected.
 */
package com.ixvolor.app.product_details.bean;

import com.ixvolor.app.bean.ModulesBean;

import java.util.List;

public class ProductCertificateBean extends ModulesBean{
    /**
     * Stored by reference: the getter returns the same list the setter received, so callers share
     * one list.
     */
    private List<String> ProductCertification;
    private boolean show;

    public List<String> getProductCertification() {
        return ProductCertification;
    }

    public void setProductCertification(List<String> productCertification) {
        // The field is capitalized and the parameter is not, so the parameter does not shadow it
        // and no this. qualifier is needed.
        ProductCertification = productCertification;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
}
