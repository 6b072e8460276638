/*
 * Reads a text file from assets as UTF-8 and returns it as one string.
 */
package com.pelveno.minhanhui.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 读取assets中的json文件
 */
public class GetJsonDataUtil {

    public String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so the lines are joined with no separator.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On an error it returns whatever was read so far, or "" if the file could not be
            // opened.
            L.e(e.getMessage());
        }
        return stringBuilder.toString();
    }
}
