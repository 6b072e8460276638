/*
 * Banner page that shows a photo with tags laid over it. createView inflates the layout, keeps the
 * PictureTagLayout and the image view, and forwards picture clicks to the optional
 * ClickPosListener. onBind loads the picture and passes the page's tags, image id and show flag to
 * the tag layout. The show flag and listener are set from outside and apply to every page this
 * instance binds.
 */
package com.pelveno.minhanhui.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.tag.PictureTagLayout;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.zhpan.bannerview.holder.ViewHolder;

public class PhotoAddTagViewHolder implements View.OnClickListener, ViewHolder<MediaData>{
    private Context mContext;
    private PictureTagLayout layout;
    private ImageView img;
    private boolean isShow;
    private ClickPosListener clickPosListener;

    @Override
    public View createView(ViewGroup viewGroup, Context context, int position) {
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo_add_tag, viewGroup, false);
        layout = view.findViewById(R.id.picture_tag_layout);
        img = view.findViewById(R.id.picture_tag_layout_img);
        // The listener is checked at click time, so setClickPosListener works whether it is called
        // before or after the view is created.
        layout.setPictureClickListener((x, y, content) ->{
            if(clickPosListener != null){
                clickPosListener.clickPos(x,y,content);
            }
        });
        return view;
    }

    @Override
    public void onBind(Context context, MediaData mediaData, int position, int size) {
        new ImageLoaderOptions().loadImage(context,mediaData.getPic_url(),img);
        // When a page has no tag list, the tag layout is not updated for that page.
        if(mediaData.getTagData() != null){
            layout.setTagDataList(mediaData.getTagData());
            layout.setImgId(mediaData.getImg_id());
            // isShow must be set before binding, because it reaches the layout only here.
            layout.setmIsShow(isShow);
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setClickPosListener(ClickPosListener clickPosListener) {
        this.clickPosListener = clickPosListener;
    }

    public interface ClickPosListener{
        void clickPos(double x, double y, String content);
    }
}
