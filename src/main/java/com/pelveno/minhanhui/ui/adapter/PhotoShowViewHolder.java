/*
 * Banner page that shows one BannerData image in a PhotoView. createView inflates item_photo and
 * calls enable on the view before any image is bound. onBind then loads the image path into that
 * same view, so each bind relies on createView having run first on this instance.
 */
package com.pelveno.minhanhui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.photo.PhotoView;
import com.pelveno.minhanhui.dao.BannerData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.zhpan.bannerview.holder.ViewHolder;

public class PhotoShowViewHolder implements ViewHolder<BannerData> {
    private PhotoView mImageView;

    @Override
    public View createView(ViewGroup viewGroup, Context context, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, viewGroup, false);
        mImageView = view.findViewById(R.id.item_photo_image);
        mImageView.enable();
        return view;
    }

    @Override
    public void onBind(Context context, BannerData bannerData, int position, int size) {
        new ImageLoaderOptions().loadImage(context,bannerData.getImagePath(),mImageView);
    }
}
