/*
 * Each method builds a Glide request tied to the target ImageView and hands it a URL, a path or a
 * bitmap. The banner variant goes through the plain URL loader.
 */
package com.pelveno.minhanhui.option;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 加载图片（网络地址、本地路径或Bitmap）到ImageView，随ImageView所在界面的生命周期
 */
public class ImageLoaderOptions {

    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    public void loadImage(Context context, Bitmap bitmap, ImageView imageView) {
        Glide.with(imageView).load(bitmap).into(imageView);
    }

    public void loadBannerImage(Context context, String url, ImageView imageView) {
        // Banner images get no separate handling and follow the ordinary URL path.
        loadImage(context, url, imageView);
    }
}
