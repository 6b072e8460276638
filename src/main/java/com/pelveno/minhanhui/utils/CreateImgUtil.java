/*
 * Three independent helpers for building a share image. One draws a view into a bitmap. One writes
 * a bitmap as a PNG into the app's pictures folder and returns its path. One renders a QR code as
 * a square black-and-white bitmap.
 */
package com.pelveno.minhanhui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 生成分享海报：界面截图、保存图片、二维码
 */
public class CreateImgUtil {

    public static Bitmap getCacheBitmapFromView(View view) {
        // Each side is at least 1 because Bitmap.createBitmap rejects zero sizes; a view not yet
        // laid out yields a blank 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存为png，返回文件路径
     */
    public static String saveBitmapToSdCard(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Falls back to internal storage when external storage is unavailable; an existing file
        // with the same name is overwritten.
        File file = new File(dir == null ? context.getFilesDir() : dir, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            L.e(e.getMessage());
        }
        // The path is returned even when the write failed, so the file may be missing or
        // incomplete.
        return file.getAbsolutePath();
    }

    /**
     * 生成size*size的二维码
     */
    public static Bitmap createQrCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix is read as (x, y) while the pixel array is row-major; for example
                    // with size 200, module (3, 2) lands at index 2 × 200 + 3 = 403.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            L.e(e.getMessage());
            // Returns null when encoding fails, so callers must check before use.
            return null;
        }
    }
}
