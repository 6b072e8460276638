/*
 * Binds each BannerData item of a pager to a PhotoView inflated from item_photo. When type is
 * "GOODS_INFO" the image path goes straight to ImageLoaderOptions. Otherwise the path is first
 * decoded here as a local file with BitmapFactory, and the resulting Bitmap is handed over. In
 * both cases the view is enabled after loading.
 */
package com.pelveno.minhanhui.ui.adapter.show;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.photo.PhotoView;
import com.pelveno.minhanhui.dao.BannerData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.adapter.BaseRecyclePager;

import java.util.List;

public class ViewPaterAdapter extends BaseRecyclePager<BannerData, ViewPaterAdapter.Holder> {
    /**
     * Chooses the loading path in onBindPagerHolder. It stays null with the two-argument
     * constructor, which always selects local file decoding.
     */
    private String type;

    public ViewPaterAdapter(Context context, List<BannerData> mData) {
        super(context, mData);
    }

    public ViewPaterAdapter(Context context, List<BannerData> mData, int mWidth, String type) {
        super(context, mData, mWidth);
        this.type = type;
    }

    @Override
    protected void onBindPagerHolder(Holder holder, BannerData bannerData, int position) {
        PhotoView iv = holder.view.findViewById(R.id.item_photo_image);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = null;//bitmap默认使用下属配置
        //设置位图可以分享一个参考输入数据(byte[ ],文件),
        // 但最终从中得到的bitmap的大小要根据当前系统的内存情况而定,inPurgeable才有用
        options.inPurgeable = true;
        options.inInputShareable = true;
        if ("GOODS_INFO".equals(type)) {
            new ImageLoaderOptions().loadImage(getContext(), bannerData.getImagePath(), iv);
        } else {
            // Decodes on the calling thread. decodeFile returns null if the path cannot be
            // decoded, and that null is passed on to loadImage.
            Bitmap bitmap = BitmapFactory.decodeFile(bannerData.getImagePath(), options);
            new ImageLoaderOptions().loadImage(getContext(), bitmap, iv);
        }
        iv.enable();
    }

    @Override
    protected Holder onCreatePagerHolder(Context context, int viewType) {
        return new Holder(View.inflate(context, R.layout.item_photo, null));
    }

    static class Holder extends BaseRecyclePager.PagerHolder {

        Holder(View itemView) {
            super(itemView);
        }
    }
}
