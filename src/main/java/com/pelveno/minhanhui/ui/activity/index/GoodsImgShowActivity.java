/*
 * Full-screen pager over a list of goods images passed in the starting intent, opened at a chosen
 * index with the dark theme. A title shows the one-based position over the total and updates as
 * pages change. The back control closes the screen.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.BannerData;
import com.pelveno.minhanhui.option.OnPageChangeListenerOptions;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.show.ViewPaterAdapter;

import java.util.ArrayList;

/**
 * 商品图片全屏查看
 */
public class GoodsImgShowActivity extends BaseActivity {

    @Override
    protected Object initLayout() {
        return R.layout.activity_picture_show;
    }

    @Override
    protected int initTheme() {
        return R.style.AppThemeDark;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.activity_picture_show_back).setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initData() {
        // The BANNER list must be supplied by the caller, while POSITION defaults to the first
        // image.
        ArrayList<BannerData> banner = getIntent().getParcelableArrayListExtra("BANNER");
        int size = banner.size();
        int position = getIntent().getIntExtra("POSITION", 0);
        TextView title = findViewById(R.id.activity_picture_show_title);
        // Shows a one-based label; for example, POSITION 2 with 5 images shows 3/5.
        title.setText(position + 1 + "/" + size);
        ViewPager vp = findViewById(R.id.activity_picture_show_banner);
        vp.setAdapter(new ViewPaterAdapter(this, banner, 2, "GOODS_INFO"));
        // The start item is set before the listener is added, so the first label comes from the
        // line above, not from onPageSelected.
        vp.setCurrentItem(position);
        vp.addOnPageChangeListener(new OnPageChangeListenerOptions() {
            @Override
            public void onPageSelected(int i) {
                // size is read once, so the total stays fixed while paging.
                title.setText(i + 1 + "/" + size);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_picture_show_back) {
            finish();
        }
    }
}
