package com.pelveno.minhanhui.dao;

/**
 * Response of uploadImg, parsed directly rather than wrapped in Result: a state string and the
 * url.
 */
public class UploadImageResult {
    private String state;
    private String url;

    public String getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }
}
