/*
 * Banner page that shows a slider's picture and title. createView inflates item_banner and keeps
 * its image and text views, and onBind fills them from an IndexData.SlidersBean. onBind therefore
 * relies on createView having run first on the same instance.
 */
package com.pelveno.minhanhui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.zhpan.bannerview.holder.ViewHolder;

public class NetViewHolder implements ViewHolder<IndexData.SlidersBean> {
    private ImageView mImageView;
    private TextView mTextView;
    private Context mContext;

    @Override
    public View createView(ViewGroup viewGroup, Context context, int position) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_banner, viewGroup, false);
        mImageView = view.findViewById(R.id.item_banner_image);
        mTextView = view.findViewById(R.id.item_banner_tv_describe);
        return view;
    }

    @Override
    public void onBind(Context context, IndexData.SlidersBean slidersBean, int position, int size) {
        // A new ImageLoaderOptions is created for each bind, and it loads the slider URL into the
        // image view.
        new ImageLoaderOptions().loadBannerImage(context,slidersBean.getPic_url(),mImageView);
        mTextView.setText(slidersBean.getTitle());
    }
}
