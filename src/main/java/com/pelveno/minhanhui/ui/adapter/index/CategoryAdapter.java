/*
 * Binds each Goods.AttrBean item to an adapter_img_h row that shows only the item's picture,
 * loaded from its pic_url through ImageLoaderOptions with the context passed to the constructor.
 */
package com.pelveno.minhanhui.ui.adapter.index;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.Goods;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.List;

public class CategoryAdapter extends BaseAdapter<Goods.AttrBean> {

    private Context context;

    public CategoryAdapter(List<Goods.AttrBean> t, Context context) {
        super(t);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, Goods.AttrBean t, int pos) {
        // Only the image view is bound, and a new ImageLoaderOptions is built on every bind; rows
        // have no click handling of their own.
        ImageView img = holder.getView(R.id.adapter_img_h_img);
        new ImageLoaderOptions().loadImage(context, t.getPic_url(), img);
    }

    @Override
    public void onClick(View v){

    }

    @Override
    public int getLayoutId(int viewType){
        return R.layout.adapter_img_h;
    }

}
