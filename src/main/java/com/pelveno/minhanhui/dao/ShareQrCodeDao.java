/*
 * Holds two plain Strings, qrcode and url, stored as set. Both are null until their setters run.
 */
package com.pelveno.minhanhui.dao;

public class ShareQrCodeDao {

    private String qrcode;
    private String url;

    public String getQrcode() {
        return qrcode;
    }

    public String getUrl() {
        return url;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
