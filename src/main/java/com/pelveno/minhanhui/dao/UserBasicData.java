package com.pelveno.minhanhui.dao;

/** Kept in user_info as JSON; SPUtils.getUserInfoParam reads its fields back. */
public class UserBasicData {
    /**
     * These have no accessors, so only Gson reads them, and renaming a field changes its JSON key.
     */
    private String nickname;
    private String mobile;
    private String avatar_url;
}
