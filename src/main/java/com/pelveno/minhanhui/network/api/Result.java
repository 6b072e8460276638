/*
 * Read-only holder of a server reply: a numeric status code, a message and a typed payload.
 */
package com.pelveno.minhanhui.network.api;

public class Result<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
