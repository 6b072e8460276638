package com.pelveno.minhanhui.dao;

/**
 * Response of lastVersion: the android_version string and the android_dl value.
 */
public class Version {
    private String android_version;
    private String android_dl;

    public String getAndroid_version() {
        return android_version;
    }

    public String getAndroid_dl() {
        return android_dl;
    }
}
