/*
 * Logs error messages under one fixed tag; String.valueOf turns a null message into the text
 * "null".
 */
package com.pelveno.minhanhui.utils;

import android.util.Log;

public class L {

    private static final String TAG = "MinHangHui";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
