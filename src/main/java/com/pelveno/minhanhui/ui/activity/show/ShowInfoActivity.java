/*
 * Shows one buyer show post as a paged image banner with tags, plus the post's text, and lets the
 * dealer side delete it. initView reads the intent extras, picks the endpoint, creates both
 * Retrofit interfaces and binds the views. initData then fetches the post, fills mediaDataList and
 * builds the banner through initBanner. The delete button opens a confirmation popup whose button
 * runs deleteShow; on success that posts an EventBus message and closes the screen. Both requests
 * read access_token from SPUtils at the moment they are sent.
 */
package com.pelveno.minhanhui.ui.activity.show;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.dao.ShowData;
import com.pelveno.minhanhui.dao.TagData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.option.OnPageChangeListenerOptions;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.PhotoAddTagViewHolder;
import com.pelveno.minhanhui.ui.popupwindow.DeleteOrderPop;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ShowInfoActivity extends BaseActivity {
    private BannerViewPager<MediaData, PhotoAddTagViewHolder> img;
    private TextView title;
    private TextView content;
    private DeleteOrderPop deleteOrderPop;
    /**
     * Filled by getShowById with one MediaData per image, in the order the server returns them;
     * the banner and the page counter both read it.
     */
    private ArrayList<MediaData> mediaDataList = new ArrayList<>();
    private List<TagData> tagDatas = new ArrayList<>();
    private ShowData showData;
    private String img1 = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3421751224,3644477403&fm=26&gp=0.jpg";
    /**
     * True when the IS_ACTIVITY extra is set; it selects the dealer endpoint and makes the delete
     * button visible.
     */
    private boolean isActivity = false;
    private String showId = "";
    /**
     * initView replaces this value, based on isActivity, before any request is made.
     */
    private String url = "/api/show/index";

    @Override
    protected void initData() {
        getShowById();
    }

    /**
     * Sends access_token, show_id and the CSRF value as a request body. On success it posts a
     * MessageWrap with event type "4" so subscribers can react, then finishes this activity; on
     * failure it shows the message as a toast and the screen stays open.
     */
    private void deleteShow(){
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("show_id", showId);
        map.put("_it_csrf", api.CSRF);
        mRetrofitDealerInterface.deleteShow(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void updateToken() {
                // The whole request is rebuilt here, so the retry rereads access_token from
                // SPUtils instead of reusing the old value.
                deleteShow();
            }

            @Override
            public void success(Object response) {
                MessageWrap messageWrap = new MessageWrap();
                messageWrap.setEventType("4");
                EventBus.getDefault().post(messageWrap);
                finish();
            }

            @Override
            public void fail(String s) {
                T.showShort(ShowInfoActivity.this,s);
            }
        });
    }

    /**
     * Fetches the post by showId from the endpoint held in url and uses only the first item of the
     * page; a null or empty page leaves the banner and text unset.
     */
    private void getShowById(){
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("show_id", showId);
        mRetrofitInterface.getShow(url,map).enqueue(new Callback2<PageResult<ShowData>>() {
            @Override
            public void updateToken() {
                getShowById();
            }

            @Override
            public void success(PageResult<ShowData> pageResult) {
                if(pageResult != null && !pageResult.getItems().isEmpty()){
                    ShowData data = pageResult.getItems().get(0);
                    // Each image becomes a MediaData whose tag list is built from that image's
                    // labels, and it is appended to mediaDataList.
                    for(ShowData.ImgListBean imgBean : data.getImg_list()){
                        MediaData mediaData = new MediaData("", 0,"");
                        mediaData.setPic_url(imgBean.getPic_url());
                        List<TagData> list = new ArrayList<>();
                        for(ShowData.ImgListBean.LabelsBean labelsBean : imgBean.getLabels()){
                            TagData tagData = new TagData();
                            tagData.setGoodsId(labelsBean.getGoods_id());
                            tagData.setTagName(labelsBean.getName());
                            // Parsing and re-printing normalises the coordinate text, so "1"
                            // becomes "1.0" and "0.25" stays "0.25"; a non-numeric value throws
                            // NumberFormatException inside the callback.
                            tagData.setTagX("" + Double.parseDouble(labelsBean.getX()));
                            tagData.setTagY("" + Double.parseDouble(labelsBean.getY()));
                            list.add(tagData);
                        }
                        mediaData.setTagData(list);
                        mediaDataList.add(mediaData);
                    }
                    // The banner is built only after every image has been collected, because
                    // create takes the finished list.
                    initBanner();
                    content.setText(data.getContent());
                }
            }
            @Override
            public void fail(String s) {
                T.showShort(ShowInfoActivity.this,s);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public void initBanner() {
        // The counter starts on the first page, so with three images it reads "1/3".
        title.setText("1/" + mediaDataList.size());
        // Show mode is switched on for this one holder, and the creator lambda below hands back
        // this same instance for each page.
        PhotoAddTagViewHolder holder = new PhotoAddTagViewHolder();
        holder.setShow(true);
        // Looping and autoplay are off, so pages change only when the user swipes and the counter
        // never wraps.
        img.showIndicator(false)
                .setInterval(3000)
                .setRoundCorner(0)
                .setCanLoop(false)
                .setAutoPlay(false)
                .setScrollDuration(1000)
                .setIndicatorVisibility(View.GONE)
                .setHolderCreator(() -> holder)
                .create(mediaDataList);
        img.setOnPageChangeListener(new OnPageChangeListenerOptions(){
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the third of five pages shows "3/5".
                title.setText((position + 1) + "/" + mediaDataList.size());
            }
        });
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_show_info;
    }

    @Override
    protected int initTheme() {
        return R.style.AppThemeDark;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        isActivity = getIntent().getBooleanExtra("IS_ACTIVITY",false);
        // Chooses between the dealer endpoint and the regular show index endpoint.
        url = isActivity ? "api/dealer/show/index" : "api/show/index";
        // getShowById and deleteShow both use the showId read here.
        showId = getIntent().getStringExtra("show_id");
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();
        findViewById(R.id.activity_show_info_close_r).setOnClickListener(this);
        TextView deleteBtn = findViewById(R.id.activity_show_info_delete);
        deleteBtn.setVisibility(isActivity ? View.VISIBLE : View.GONE);
        deleteBtn.setOnClickListener(this);
        img = findViewById(R.id.activity_show_info_tag_banner);
        title = findViewById(R.id.activity_show_info_num);
        content = findViewById(R.id.activity_show_info_content);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_show_info_close_r:
                finish();
                break;
            case R.id.activity_show_info_delete:
                // The popup is shown anchored to the root view, and its button listener is the
                // only path that calls deleteShow.
                deleteOrderPop = new DeleteOrderPop(this, "删除买家秀", "点击确定删除买家秀，将无法还原数据！");
                deleteOrderPop.show(findViewById(R.id.activity_show_info_root));
                deleteOrderPop.setBtnListener(txt -> deleteShow());
                break;
        }
    }
}
