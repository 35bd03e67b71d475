/*
 * Holds the user's saved invoice records as a list. Each record has an id, a type code and buyer
 * data: title, taxpayer id, bank, account, address and phone. All values are read through getters.
 */
package com.ixvolor.app.personal_center.bean;

import java.util.List;

/**
 * The user's saved invoice records; invoiceType 0 is a common invoice, 2 a VAT invoice.
 */
public class InvoiceInfoBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private int invoiceType;
        private String buyerTitle;
        /**
         * Kept as a String, so leading zeros or letters in the taxpayer id are preserved.
         */
        private String buyerTaxpayerId;
        private String buyerBank;
        /**
         * The account number is also a String, and no format check is done on it here.
         */
        private String buyerAccount;
        private String buyerAddress;
        private String buyerPhone;

        public int getId() {
            return id;
        }

        public int getInvoiceType() {
            return invoiceType;
        }

        public String getBuyerTitle() {
            return buyerTitle;
        }

        public String getBuyerTaxpayerId() {
            return buyerTaxpayerId;
        }

        public String getBuyerBank() {
            return buyerBank;
        }

        public String getBuyerAccount() {
            return buyerAccount;
        }

        public String getBuyerAddress() {
            return buyerAddress;
        }

        public String getBuyerPhone() {
            return buyerPhone;
        }
    }
}
