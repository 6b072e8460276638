/*
 * Shows the chosen pictures in a non-looping banner and lets the user place tags on them. A tap on
 * a picture, or the add-tag button at coordinates 0,0, opens PictureSetTagActivity with the
 * current page, the tap position, a side flag and the whole list. A reply with result code 4
 * replaces the list, broadcasts it through EventBus as event type "999" and rebuilds the banner.
 * The finish button passes the list on to EditShowActivity.
 */
package com.pelveno.minhanhui.ui.activity.show;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.TagData;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.option.OnPageChangeListenerOptions;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.PhotoAddTagViewHolder;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PictureAddTagActivity extends BaseActivity {

    /**
     * Replaced wholesale by the intent's LIST extra and by each tag result, so it holds the copy
     * that was assigned last.
     */
    private ArrayList<MediaData> mediaDataList = new ArrayList<>();
    private List<TagData> tagDatas = new ArrayList<>();
    private BannerViewPager<MediaData, PhotoAddTagViewHolder> img;

    /**
     * Request code 2 ties the reply to onActivityResult. The full list goes along so the next
     * screen can hand back an updated list under the same BANNER_DATA key.
     */
    private void startToPage(double x, double y, String isLeft) {
        Intent intent = new Intent(this, PictureSetTagActivity.class);
        intent.putExtra("BANNER_POSITION", img.getCurrentItem());
        intent.putExtra("TAG_X", x);
        intent.putExtra("TAG_Y", y);
        intent.putExtra("TAG_IS_LEFT", isLeft);
        intent.putParcelableArrayListExtra("BANNER_DATA", mediaDataList);
        startActivityForResult(intent, 2);
    }

    public void initBanner() {
        PhotoAddTagViewHolder viewHolder = new PhotoAddTagViewHolder();
        // One holder instance serves every page, and its tap callback passes the position and side
        // straight to startToPage.
        viewHolder.setClickPosListener((x, y, isLeft) -> startToPage(x, y, isLeft));
        // Paging is manual: autoplay and looping are off and the indicator is hidden.
        img.showIndicator(false)
                .setInterval(3000)
                .setCanLoop(false)
                .setAutoPlay(false)
                .setRoundCorner(0)
                .setScrollDuration(1000)
                .setIndicatorVisibility(View.GONE)
                .setHolderCreator(() -> {
                    return viewHolder;
                }).create(mediaDataList);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mediaDataList = extras.getParcelableArrayList("LIST");
        }
        findViewById(R.id.activity_picture_show_add_tag_btn).setOnClickListener(this);
        findViewById(R.id.activity_picture_show_close_r).setOnClickListener(this);
        findViewById(R.id.activity_picture_show_finish).setOnClickListener(this);
        TextView title = findViewById(R.id.activity_picture_show_title);

        img = findViewById(R.id.activity_picture_add_tag_banner);

        // The counter starts at 1, and onPageSelected rewrites it as the zero-based position plus
        // one; for example, index 2 of 4 pages shows 3/4.
        title.setText("1/" + mediaDataList.size());
        initBanner();

        img.setOnPageChangeListener(new OnPageChangeListenerOptions() {
            @Override
            public void onPageSelected(int position) {
                title.setText(position + 1 + "/" + mediaDataList.size());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request code 2 that came back with result code 4 is used; any other
        // result leaves the current list and banner unchanged.
        if (requestCode == 2 && resultCode == 4) {
            mediaDataList = data.getParcelableArrayListExtra("BANNER_DATA");
            MessageWrap m = new MessageWrap();
            m.setEventType("999");
            m.setObject(mediaDataList);
            EventBus.getDefault().post(m);
            // The banner is recreated so that it shows the returned list instead of the old one.
            initBanner();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_picture_show_add_tag_btn:
                // The add-tag button starts tagging the current picture at 0,0 with the side flag
                // "TRUE".
                startToPage(0.0, 0.0, "TRUE");
                break;
            case R.id.activity_picture_show_close_r:
                this.finish();
                break;
            case R.id.activity_picture_show_finish:
                // Hands the current list to EditShowActivity without finishing this screen.
                Intent intent = new Intent(PictureAddTagActivity.this, EditShowActivity.class);
                intent.putParcelableArrayListExtra("MEDIA_DATA", mediaDataList);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_picture_add_tag;
    }

    @Override
    protected int initTheme() {
        return R.style.AppThemeDark;
    }
}
