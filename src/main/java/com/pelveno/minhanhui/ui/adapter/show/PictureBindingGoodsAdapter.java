/*
 * Lists goods that can be bound to a picture, each with an image, a name, a price prefixed by the
 * yuan sign and a checkbox. Tapping a row's root records its position in positionSet and redraws
 * the list so each checkbox reflects the set. It then reports the tapped goods' id and name to the
 * SelectListener, if one is set.
 */
package com.pelveno.minhanhui.ui.adapter.show;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @description 绑定好物adapter
 */
public class PictureBindingGoodsAdapter extends BaseAdapter<IndexData.GoodsListBean> implements BaseAdapter.ItemClickListener {

    /**
     * Positions currently checked; convert reads it for every row.
     */
    private Set<Integer> positionSet;
    private Context mContext;
    private SelectListener selectListener;

    public PictureBindingGoodsAdapter(List<IndexData.GoodsListBean> mList, Context mContext) {
        super(mList);
        this.mContext = mContext;

        positionSet = new HashSet<>();
    }

    private void addOrRemove(int position) {
        // Clearing first means contains is always false afterwards, so the tapped position is
        // always added and the set holds at most one position: tapping row 2 after row 5 leaves
        // just {2}, and tapping row 2 again keeps it.
        positionSet.clear();
        if (positionSet.contains(position)) {
            positionSet.remove(position);
        } else {
            positionSet.add(position);
        }
        // A full redraw is needed because the previously checked row, not just the tapped one,
        // must lose its check.
        notifyDataSetChanged();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder holder, IndexData.GoodsListBean item, int position) {
        CheckBox checkBox = holder.getView(R.id.adapter_picture_binding_goods_cb);
        ImageView img = holder.getView(R.id.adapter_picture_binding_goods_img);
        TextView name = holder.getView(R.id.adapter_picture_binding_goods_name);
        TextView price = holder.getView(R.id.adapter_picture_binding_goods_price);
        holder.getView(R.id.adapter_picture_binding_goods_root);

        setOnItemClickListener(R.id.adapter_picture_binding_goods_root, this);

        checkBox.setChecked(positionSet.contains(position));

        new ImageLoaderOptions().loadImage(mContext, item.getPic_url(), img);

        name.setText(item.getName());

        price.setText("￥ " + item.getPrice());
    }


    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_picture_binding_goods;
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void onItemClicked(View v, int position) {
        switch (v.getId()) {
            case R.id.adapter_picture_binding_goods_root:
                addOrRemove(position);
                if (selectListener != null) {
                    // The id and name come from the tapped item, fetched again by position via
                    // getItem.
                    selectListener.selectInfo(getItem(position).getId(), getItem(position).getName());
                }
            default:
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface SelectListener {
        void selectInfo(String goodsId, String goodsName);
    }

}
