/*
 * Binds IndexData.GoodsListBean items into guess-you-like rows that show a name, a price, units
 * sold, a picture and an optional badge, and opens GoodsInfoActivity with the item's id when a row
 * is tapped. The context given to the constructor is used both to load images and to start that
 * activity.
 */
package com.pelveno.minhanhui.ui.adapter.index;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.index.GoodsInfoActivity;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.List;

public class GuessLikeAdapter extends BaseAdapter<IndexData.GoodsListBean> {

    private Context mContext;

    public GuessLikeAdapter(List<IndexData.GoodsListBean> guessLike, Context mContext) {
        super(guessLike);
        this.mContext = mContext;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder holder, IndexData.GoodsListBean t, int pos) {
        ImageView img = holder.getView(R.id.adapter_guess_like_img);
        TextView name = holder.getView(R.id.adapter_guess_like_name);
        TextView tag = holder.getView(R.id.adapter_guess_like_tag);
        TextView num = holder.getView(R.id.adapter_guess_like_num);
        TextView price = holder.getView(R.id.adapter_guess_like_price);

        // The views are looked up before this check, so a null item leaves every view showing what
        // it held before.
        if (t == null) {
            return;
        }

        // The badge shows when either flag is "1", and is_top takes priority: an item with is_top
        // "1" and is_new "1" gets the red hot-sale badge. Both getters must return non-null
        // strings, or equals throws.
        tag.setVisibility(t.getIs_top().equals("1") || t.getIs_new().equals("1") ? View.VISIBLE : View.GONE);
        if (t.getIs_top().equals("1")) {
            tag.setBackgroundResource(R.drawable.bg_red_radio);
            tag.setText("热销");
        } else if (t.getIs_new().equals("1")) {
            tag.setBackgroundResource(R.drawable.bg_green_radio);
            tag.setText("新品");
        }

        price.setText("￥ " + t.getPrice());
        num.setText("售出:" + t.getSale_num());
        name.setText(t.getName());
        new ImageLoaderOptions().loadImage(mContext, t.getPic_url(), img);
        // The listener is set again on every bind, so the lambda captures this row's current item;
        // its id is sent under the extra key goods_id.
        holder.getView(R.id.adapter_guess_like_root).setOnClickListener(view -> {
            Intent intent = new Intent(mContext, GoodsInfoActivity.class);
            intent.putExtra("goods_id", t.getId());
            mContext.startActivity(intent);
        });


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_guess_like;
    }

}
