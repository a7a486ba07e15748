/*
 * Mutable holder of four strings that describe where a number is registered. It can be filled with
 * the no-argument constructor plus setters, or all at once with the four-argument constructor. Any
 * field left unset is null.
 */
package com.elnorex.phonelocation.bean;

/**
 * A phone number's home region: province, city, area code and carrier (type).
 */
public class NumberAddressBean {
    private String province;
    private String city;
    private String area;
    /**
     * The carrier is kept as free text, not an enum, so any string is accepted.
     */
    private String type;

    public NumberAddressBean() {
    }

    /**
     * Arguments are province, city, area, type. All four are Strings, so swapping two of them
     * still compiles.
     */
    public NumberAddressBean(String province, String city, String area, String type) {
        this.province = province;
        this.city = city;
        this.area = area;
        this.type = type;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
