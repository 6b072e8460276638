/*
 * Wraps a wrap-content popup that holds the progress layout. The popup is built in the constructor
 * and shown centred in the window of the given view, and hide dismisses it if it exists.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;

public class ProgressBarPop {
    private Context mContext;
    private CommonPopWindow popWindow;
    public ProgressBarPop(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_progress, null);
        popWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
    }

    public void hide() {
        if (popWindow != null) {
            popWindow.dissmiss();
        }
    }

    public void show(View view) {
        if (popWindow == null) {
            init();
        }
        // With Gravity.CENTER and zero offsets, the popup is centred in the window that holds the
        // view, not placed next to the view itself.
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
