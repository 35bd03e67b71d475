package com.ixvolor.app.personal_center.bean;

/**
 * The invoice record saved by v1/user/invoiceConfig/addOrUpdate.
 */
public class ChangeInvoiceBean {
    private int id;

    public int getId() {
        return id;
    }
}
