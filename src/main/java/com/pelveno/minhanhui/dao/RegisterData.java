/*
 * Holds an access token and a refresh token, each with its own expiry, all as plain Strings that
 * stay null until set.
 */
package com.pelveno.minhanhui.dao;

public class RegisterData {

    private String access_token;
    /**
     * Expiry values are Strings with no format enforced, so any expiry check must parse them
     * first. Nothing here compares them with the clock or refreshes a token.
     */
    private String access_token_expires;
    private String refresh_token;
    private String refresh_token_expires;

    public String getAccess_token() {
        return access_token;
    }

    public String getAccess_token_expires() {
        return access_token_expires;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getRefresh_token_expires() {
        return refresh_token_expires;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccess_token_expires(String access_token_expires) {
        this.access_token_expires = access_token_expires;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setRefresh_token_expires(String refresh_token_expires) {
        this.refresh_token_expires = refresh_token_expires;
    }
}
