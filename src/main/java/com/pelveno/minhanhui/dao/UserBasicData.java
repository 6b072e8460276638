package com.pelveno.minhanhui.dao;

public class UserBasicData {
    private String nickname;
    private String mobile;
    private String avatar_url;

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
