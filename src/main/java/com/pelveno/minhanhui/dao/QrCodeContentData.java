/*
 * Holds a token and a scene as two plain Strings. Both are null until set, and nothing here
 * validates either.
 */
package com.pelveno.minhanhui.dao;

public class QrCodeContentData {

    private String token;
    private String scene;

    public String getScene() {
        return scene;
    }

    public String getToken() {
        return token;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
