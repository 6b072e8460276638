/*
 * Shows the images of one folder group full-screen in a ViewPager, starting at the tapped image,
 * with a "current/total" title. The group name and position come from the TYPE and POSITION
 * extras. ReadPhotoUtil scans the images and reports the group map through its callback. The
 * callback turns the chosen group into banner entries and calls notifyList, which binds the pager
 * and keeps the title in step with page changes.
 */
package com.pelveno.minhanhui.ui.activity.show;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.BannerData;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.PictureCateDate;
import com.pelveno.minhanhui.option.OnPageChangeListenerOptions;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.show.ViewPaterAdapter;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.ReadPhotoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class PictureShowActivity extends BaseActivity {
    private ViewPager vp;
    private TextView title;

    private List<BannerData> banner;
    private String type;
    private int currentItem = 0;
    private List<PictureCateDate> mStrings;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mStrings=new ArrayList<>();
        banner=new ArrayList<>();
        Intent i = getIntent();
        if (i!= null) {
            type = i.getStringExtra("TYPE");
            L.e(type+"type");
            // For the "全部" group the position is lowered by one, matching the id -1 entry that is
            // left out of the pager below. For example, POSITION 5 opens page 4.
            currentItem=type.equals("全部")?i.getIntExtra("POSITION", 0)-1:i.getIntExtra("POSITION", 0);
        }
        findViewById(R.id.activity_picture_show_back).setOnClickListener(this);

        vp = findViewById(R.id.activity_picture_show_banner);
        title = findViewById(R.id.activity_picture_show_title);

    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_picture_show;
    }

    @Override
    protected int initTheme() {
        return R.style.AppThemeDark;
    }

    @Override
    protected void initData() {

        ReadPhotoUtil readPhotoUtil = new ReadPhotoUtil();
        // The scan is started before its listener is set, so this depends on ReadPhotoUtil
        // reporting only after setReadFinish has run.
        readPhotoUtil.getAllPhotoInfo(this);

        readPhotoUtil.setReadFinish(new ReadPhotoUtil.ReadFinish() {
            @Override
            public void getAllPhotosFileName(List<PictureCateDate> c) {
                mStrings = c;
            }

            @Override
            public void getAllPhotosTemp(HashMap<String, List<MediaData>> allPhotosTemp) {

                // requireNonNull throws if the scan produced no group named type.
                for (MediaData dao : Objects.requireNonNull(allPhotosTemp.get(type))) {
                    if (!(dao.getId() == -1)) {
                        BannerData bannerData = new BannerData();
                        bannerData.setTitle("");
                        bannerData.setImagePath(dao.getPath());
                        bannerData.setDes("");
                        banner.add(bannerData);
                    }
                }
                if (banner != null) {
                    notifyList();
                }
            }

        });

    }

    @SuppressLint("SetTextI18n")
    private void notifyList() {
        // Page numbers are shown from 1. For example, item 2 of 10 images reads "3/10".
        title.setText(currentItem+ 1 + "/" + banner.size());

        vp.setAdapter(new ViewPaterAdapter(this,banner,2,""));
        // The start page is set after the adapter, so the page index exists. The listener below
        // then updates the title on each swipe.
        vp.setCurrentItem(currentItem);
        vp.setOnPageChangeListener(new OnPageChangeListenerOptions(){

            @Override
            public void onPageSelected(int position) {
                title.setText(position + 1 + "/" + banner.size());
            }
        });



    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_picture_show_back:
                finish();
                break;

        }
    }
}
