/*
 * Builds JShare parameters for text, an image file or an in-memory bitmap and sends them to a
 * named platform. Every request reports through one shared listener. That listener turns
 * completion, error or cancellation into a short toast on the main thread.
 */
package com.pelveno.minhanhui.option;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.pelveno.minhanhui.MeApplication;
import com.pelveno.minhanhui.utils.T;

import java.io.File;
import java.util.HashMap;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

/**
 * 通过极光分享把文字或图片分享到platformName（QQ.Name、Wechat.Name…）
 */
public class ShareManager {

    /**
     * One listener is reused by every share call, so the user sees only success, failure or
     * cancellation, with no error detail.
     */
    private final PlatActionListener listener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            toast("分享成功");
        }

        @Override
        public void onError(Platform platform, int action, int errorCode, Throwable error) {
            toast("分享失败");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            toast("分享取消");
        }
    };

    private void toast(String msg) {
        // Posts to the main looper so the toast is shown on the UI thread whichever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(() -> T.showShort(MeApplication.getAppContext(), msg));
    }

    public void shareText(String platformName, String text) {
        ShareParams params = new ShareParams();
        params.setShareType(Platform.SHARE_TEXT);
        params.setText(text);
        JShareInterface.share(platformName, params, listener);
    }

    public void shareImg(String platformName, File file) {
        ShareParams params = new ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        // Only the absolute path is passed, so the file must still exist when the share is carried
        // out.
        params.setImagePath(file.getAbsolutePath());
        JShareInterface.share(platformName, params, listener);
    }

    public void shareImg(String platformName, Bitmap bitmap) {
        ShareParams params = new ShareParams();
        params.setShareType(Platform.SHARE_IMAGE);
        // The bitmap itself goes into the params instead of a file path.
        params.setImageData(bitmap);
        JShareInterface.share(platformName, params, listener);
    }
}
