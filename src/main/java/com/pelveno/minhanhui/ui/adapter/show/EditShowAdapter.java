/*
 * Binds a list of media items for editing a show post: an item whose id is -1 renders as an add
 * tile, and any other item renders its image with a close control. Each bind registers this
 * adapter for clicks on the add, image and close views. onItemClicked turns each click into add,
 * info or close on the EditShowListener, passing the row position. With no listener set, clicks
 * are only logged.
 */
package com.pelveno.minhanhui.ui.adapter.show;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.utils.L;

import java.util.List;

/**
 * @description 编辑秀图adapter
 */
public class EditShowAdapter extends BaseAdapter<MediaData> implements BaseAdapter.ItemClickListener {
    private Context mContext;
    private EditShowListener editShowListener;

    public EditShowAdapter(List<MediaData> mList, Context mContext) {
        super(mList);
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder holder, MediaData item, int position) {
        ImageView add = holder.getView(R.id.adapter_edit_show_add);
        RelativeLayout close = holder.getView(R.id.adapter_edit_show_close);
        ImageView img = holder.getView(R.id.adapter_edit_show_img);

        // An id of -1 marks the placeholder slot; it shows only the add view, so no image is
        // loaded for it.
        if (item.getId() == -1) {
            add.setVisibility(View.VISIBLE);
            img.setVisibility(View.GONE);
            close.setVisibility(View.GONE);
        } else {
            img.setVisibility(View.VISIBLE);
            close.setVisibility(View.VISIBLE);
            add.setVisibility(View.GONE);

            // Real items load their picture from the item's path into the image view.
            new ImageLoaderOptions().loadImage(mContext, item.getPath(), img);
        }

        // Registration runs on every bind with this adapter as handler, so taps on these three
        // view ids come back through onItemClicked with the bound position.
        setOnItemClickListener(R.id.adapter_edit_show_close, this);
        setOnItemClickListener(R.id.adapter_edit_show_add, this);
        setOnItemClickListener(R.id.adapter_edit_show_img, this);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_edit_show;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClicked(View v, int position) {
        // The view id picks the callback; the null checks let the adapter work before
        // setEditShowListener is called.
        switch (v.getId()) {
            case R.id.adapter_edit_show_close:
                L.e("删除");
                if (editShowListener != null)
                    editShowListener.close(position);
                break;
            case R.id.adapter_edit_show_add:
                L.e("add");
                if (editShowListener != null)
                    editShowListener.add(position);
                break;
            case R.id.adapter_edit_show_img:
                L.e("info");
                if (editShowListener != null)
                    editShowListener.info(position);
                break;
            default:
        }
    }

    public void setEditShowListener(EditShowListener editShowListener) {
        this.editShowListener = editShowListener;
    }

    public interface EditShowListener {
        void info(int position);

        void add(int position);

        void close(int position);
    }
}
