/*
 * Holds a single prize name in a mutable bean; it stays null until set.
 */
package com.ixvolor.app.product_details.bean;

public class PrizesBean {
    private String prizeName;

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }
}
