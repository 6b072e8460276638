/*
 * One delivery address as the address endpoints return it. Gson fills the fields by name, and only
 * getters are offered. Region names come paired with their ids.
 */
package com.pelveno.minhanhui.dao;

public class Address {
    private String id;
    private String name;
    private String mobile;
    private String street;
    /**
     * Kept as the string the server sends; its values are not interpreted here.
     */
    private String is_default;
    private String province;
    private String city;
    private String district;
    /**
     * The ids sit beside the matching names province, city and district.
     */
    private String province_id;
    private String city_id;
    private String district_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getStreet() {
        return street;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getDistrict_id() {
        return district_id;
    }
}
