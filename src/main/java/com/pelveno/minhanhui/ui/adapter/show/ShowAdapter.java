/*
 * Lists show posts, each with its first image and its text. Tapping a row opens ShowInfoActivity
 * with the post id and the isActivity flag.
 */
package com.pelveno.minhanhui.ui.adapter.show;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.ShowData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.show.ShowInfoActivity;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.List;

/**
 * @description 秀图页面的秀图adapter
 */
public class ShowAdapter extends BaseAdapter<ShowData> {

    private Context mContext;
    private boolean mIsActivity;
    public ShowAdapter(List<ShowData> mList, Context mContext, boolean isActivity) {
        super(mList);
        this.mContext = mContext;
        mIsActivity = isActivity;
    }

    @Override
    public void convert(BaseViewHolder holder, ShowData item, int position) {
        View root = holder.getView(R.id.adapter_show_root);
        TextView shenhe = holder.getView(R.id.adapter_show_shenhe);
        ImageView img = holder.getView(R.id.adapter_show_img);
        TextView content = holder.getView(R.id.adapter_show_content);

        // Posts with an empty image list skip the image load.
        if(item.getImg_list().size()!=0)
        new ImageLoaderOptions().loadImage(mContext,item.getImg_list().get(0).getPic_url(),img);

        content.setText(item.getContent());
        // The review badge appears only in activity mode for posts whose review_status is not "1":
        // with mIsActivity true, status "0" shows it and "1" hides it; with mIsActivity false it
        // is always hidden.
        shenhe.setVisibility(mIsActivity?(item.getReview_status().equals("1")?View.GONE:View.VISIBLE):View.GONE);
        root.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ShowInfoActivity.class);
            // The same mode flag is passed on under IS_ACTIVITY, together with the post id as
            // show_id.
            intent.putExtra("IS_ACTIVITY",mIsActivity);
            intent.putExtra("show_id",item.getId());
            mContext.startActivity(intent);
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_show;
    }
}
