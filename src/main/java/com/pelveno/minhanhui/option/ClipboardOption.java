/*
 * Static helpers that get the system clipboard service and put plain text on it. Each successful
 * copy is confirmed with a short toast.
 */
package com.pelveno.minhanhui.option;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.utils.T;

public class ClipboardOption {

    public static ClipboardManager getInstance(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void setClipboard(ClipboardManager clipboard, String label, String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        // The toast uses the application context, so it does not depend on the screen that called.
        T.showShort(MeApplication.getAppContext(), "复制成功");
    }
}
