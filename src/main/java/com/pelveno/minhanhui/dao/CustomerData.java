/*
 * One customer entry in the pages that the dealer getCustomerList call returns. Gson fills it by
 * field name, and it is read-only here.
 */
package com.pelveno.minhanhui.dao;

public class CustomerData {
    private String user_id;
    private String nickname;
    private String mobile_phone;
    private String avatar_url;
    private String address;

    public String getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getAddress() {
        return address;
    }
}
