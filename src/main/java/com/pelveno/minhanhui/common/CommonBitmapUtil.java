/*
 * Two bitmap helpers: one turns a picked image's uri into a file path, the other scales a bitmap
 * by one factor on both axes.
 */
package com.pelveno.minhanhui.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

public class CommonBitmapUtil {

    /** The file path behind a picked picture's uri (MediaStore row or file uri). */
    public static String getAbsoluteImagePath(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        // A "file" uri already holds its path. Any other uri is queried for the MediaStore DATA
        // column. If there is no cursor or no row, the uri's own path is returned instead.
        if (!"file".equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(projection[0]));
                }
            }
        }
        return uri.getPath();
    }

    /**
     * Example: a scale of 0.5 on a 200x100 bitmap gives 100x50. The last argument, true, filters
     * the pixels so the result is smoothed.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
