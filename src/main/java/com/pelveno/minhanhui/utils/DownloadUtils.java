/*
 * The constructor alone performs the download. On a new thread it streams the URL into a file in
 * the app's downloads folder, or in internal storage when that folder is unavailable. It then
 * shows a toast with the result on the main thread. No progress, cancel or result is exposed to
 * the caller.
 */
package com.pelveno.minhanhui.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载文件（安装包）到应用的下载目录
 */
public class DownloadUtils {

    public DownloadUtils(Context context, String url, String fileName) {
        // Holds the application context so the background thread does not keep the calling screen
        // alive.
        Context appContext = context.getApplicationContext();
        File dir = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir == null ? appContext.getFilesDir() : dir, fileName);
        T.showShort(appContext, "开始下载");
        new Thread(() -> {
            boolean success = true;
            // Both streams are closed by try-with-resources, and an existing file with this name
            // is overwritten.
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                // Copies in 8 KB chunks until read returns -1.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } catch (IOException e) {
                L.e(e.getMessage());
                // Whatever bytes were already written stay on disk as a partial file.
                success = false;
            }
            String msg = success ? "下载完成：" + file.getAbsolutePath() : "下载失败";
            // The toast is posted to the main looper because this code runs on the worker thread.
            new Handler(Looper.getMainLooper()).post(() -> T.showShort(appContext, msg));
        }).start();
    }
}
