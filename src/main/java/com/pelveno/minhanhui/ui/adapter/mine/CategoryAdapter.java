/*
 * Builds one row per category, with the category name as the heading and a tag layout holding one
 * TextView per subcategory. A tag's background shows the subcategory's isSelete flag, green when
 * set and gray otherwise. Tapping a tag sends the subcategory name and its parent category name to
 * the SeleteCategory listener set through setSeleteCategory. The adapter never changes the flag
 * itself, so a highlight only moves after the caller updates the data and the row is bound again.
 */
package com.pelveno.minhanhui.ui.adapter.mine;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonTagLiner;
import com.pelveno.minhanhui.dao.Category2Data;
import com.pelveno.minhanhui.dao.CaterotyData;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.utils.DensityUtils;

import java.util.List;

/**
 * 分类
 */
public class CategoryAdapter extends BaseAdapter<CaterotyData> {

    private SeleteCategory seleteCategory;
    private Context mContext;

    public CategoryAdapter(List<CaterotyData> data, Context context) {
        super(data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder holder, CaterotyData data, int position) {
        TextView name = holder.getView(R.id.adapter_category_name);
        CommonTagLiner commonTagLiner = holder.getView(R.id.adapter_category_tag);
        // Holder views are reused across rows, so old tags must be cleared first; otherwise a
        // rebound row would keep the previous category's tags and add the new ones after them.
        commonTagLiner.removeAllViews();
        for (final Category2Data category2Data: data.getCategory2Data()) {
            TextView textView = new TextView(mContext);
            textView.setText(category2Data.getName());
            textView.setTextColor(mContext.getResources().getColor(R.color.main_font_color_1));
            textView.setBackgroundResource(category2Data.isSelete() ? R.drawable.bg_bk_green_radio : R.drawable.bg_gray_radio);
            // Padding is 15dp left and right and 8dp top and bottom, converted to pixels for the
            // current screen density.
            textView.setPadding(DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 8), DensityUtils.dp2px(mContext, 15), DensityUtils.dp2px(mContext, 8));
            commonTagLiner.addView(textView);
            // The lambda captures this row's category2Data and data, so each tag reports its own
            // subcategory and parent category even after the holder is reused.
            textView.setOnClickListener(v -> {
                // The listener is optional; tags tapped before one is set do nothing.
                if (seleteCategory != null) {
                    seleteCategory.selete(category2Data.getName(), data.getCategory());
                }
            });
        }
        name.setText(data.getCategory());



    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_category;
    }

    @Override
    public void onClick(View view) {

    }

    public void setSeleteCategory(SeleteCategory seleteCategory) {
        this.seleteCategory = seleteCategory;
    }

    /**
     * Callback for tag taps; name is the subcategory name and categoryName is the name of the
     * category it belongs to.
     */
    public interface SeleteCategory{

        void selete(String name, String categoryName);
    }
}
