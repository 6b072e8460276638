/*
 * Builds a PopupWindow through a builder. The builder creates one focusable instance with a
 * transparent background right away, and every setter changes that same instance. create() hands
 * the instance back, so builder calls made after create still affect a window already handed out.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/** A PopupWindow made by its builder: content view, size, focusable, dismissed by an outside touch if set. */
public class CommonPopWindow extends PopupWindow {

    /**
     * Private, so instances come only from PopupWindowBuilder.
     */
    private CommonPopWindow(Context context) {
        super(context);
    }

    /**
     * Only passes the call on to PopupWindow.dismiss.
     */
    public void dissmiss() {
        dismiss();
    }

    public static class PopupWindowBuilder {
        private final CommonPopWindow popWindow;

        public PopupWindowBuilder(Context context) {
            popWindow = new CommonPopWindow(context);
            popWindow.setFocusable(true);
            // A background drawable lets PopupWindow react to touches outside its content on older
            // platform versions. A transparent one keeps that background invisible.
            popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        public PopupWindowBuilder setView(View view) {
            popWindow.setContentView(view);
            return this;
        }

        /**
         * Values are pixels, or LayoutParams constants such as WRAP_CONTENT.
         */
        public PopupWindowBuilder size(int width, int height) {
            popWindow.setWidth(width);
            popWindow.setHeight(height);
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            popWindow.setOutsideTouchable(touchable);
            return this;
        }

        public CommonPopWindow create() {
            return popWindow;
        }
    }
}
