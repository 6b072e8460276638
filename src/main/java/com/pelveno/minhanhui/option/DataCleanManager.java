/*
 * Measures and deletes the app's internal and external cache directories by walking their file
 * trees recursively. Sizes are summed in bytes and printed with the largest unit that keeps the
 * number below 1024.
 */
package com.pelveno.minhanhui.option;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存的大小与清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        double size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        String[] units = {"B", "KB", "MB", "GB"};
        int i = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB; for example, 3,145,728
        // bytes becomes 3.00MB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        return String.format(Locale.CHINA, "%.2f%s", size, units[i]);
    }

    public static boolean clearAllCache(Context context) {
        // Non-short-circuit & so the external cache is still cleared when the internal one fails.
        return delete(context.getCacheDir()) & delete(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        // listFiles gives null for plain files, which ends the recursion with the file length; a
        // null directory counts as zero.
        File[] children = file == null ? null : file.listFiles();
        if (children == null) {
            return file == null ? 0 : file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static boolean delete(File file) {
        if (file == null) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Stops at the first child that cannot be deleted, leaving its siblings in place.
                if (!delete(child)) {
                    return false;
                }
            }
        }
        // Removes each directory after its children, including the top cache directory itself.
        return file.delete();
    }
}
