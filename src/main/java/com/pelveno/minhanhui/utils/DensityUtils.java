/*
 * Converts between dp or sp and pixels using the current display metrics.
 */
package com.pelveno.minhanhui.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        // The cast truncates; for example 10 dp at density 2.75 is 27.5 px, which becomes 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, context.getResources().getDisplayMetrics());
    }

    public static float px2sp(Context context, float pxVal) {
        // The inverse of sp2px, left as an unrounded float.
        return pxVal / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
