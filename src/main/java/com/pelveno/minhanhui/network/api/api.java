/*
 * Constants shared by network requests: the server base URL and the fixed CSRF value sent as the
 * _it_csrf parameter.
 */
package com.pelveno.minhanhui.network.api;

public class api {

    // 服务器根地址(以/结尾),由系统属性 minhanhui.base_url 设置,默认本机
    public static final String BASE_URL_V2 = System.getProperty("minhanhui.base_url", "http://localhost:8080/");

    public static final String CSRF = "minhanhui";
}
