package com.ixvolor.app.product_details.bean;

/**
 * One brand or designer entry of a product; type is "brand" or "designer".
 */
public class BrandAndDesignerBean {
    private int id;
    private String type;
    private String name;
    private String desc;
    private String img;
    private String country;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getCountry() {
        return country;
    }
}
