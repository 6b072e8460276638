/*
 * Lets the user write the text of a buyer show and arrange its pictures, then posts both to the
 * server. MediaData items from the intent fill a four-column grid. A placeholder item whose id is
 * -1 stands for the add slot, and the adapter's callbacks remove items or open
 * PictureSelectActivity. Every text change is saved as a single EditShowInfoData row through
 * LitePal, onResume puts that draft back into the field, and a successful post deletes it.
 * Submitting collects the image ids and sends them with the text; on success it posts an event,
 * opens MainActivity and closes this screen.
 */
package com.pelveno.minhanhui.ui.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.EditShowInfoData;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.adapter.show.EditShowAdapter;
import com.pelveno.minhanhui.utils.SPUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class EditShowActivity extends BaseActivity {

    private RecyclerView rv;
    private EditText    et;
    /**
     * Holds the items passed in by the intent plus, when needed, the placeholder; it is copied
     * once into mediaDataList, which is the list the adapter shows and the one edited and
     * submitted.
     */
    private ArrayList<MediaData>    mediaDatas;
    private ArrayList<MediaData>    mediaDataList = new ArrayList<>();
    private EditShowAdapter         adapter;
    private MRetrofitDealerInterface dealerInterface;

    @Override
    protected void initData() {

    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_edit_show;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        dealerInterface= RetrofitManager.create(MRetrofitDealerInterface.class);
        token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();
        toolBar(true, "编辑买家秀", false);
        mediaDatas = new ArrayList<>();
        Intent data                   = getIntent();
        ArrayList<MediaData> _mediaData = data.getParcelableArrayListExtra("MEDIA_DATA");
        if (_mediaData != null) {
            // Without a MEDIA_DATA extra the empty list created above is kept, so the grid then
            // shows only the placeholder.
            mediaDatas = data.getParcelableArrayListExtra("MEDIA_DATA");
        }
        // The placeholder (id -1, empty fields) is added only while fewer than five items came in,
        // so with five pictures there is no add slot; for example, 3 items become 3 plus the
        // placeholder.
        if (mediaDatas.size() < 5) {
            MediaData m = new MediaData("", 0, "");
            m.setId(-1);
            mediaDatas.add(m);
        }
        mediaDataList.addAll(mediaDatas);
        rv = findViewById(R.id.activity_edit_show_rv);
        et = findViewById(R.id.activity_edit_show_et);
        findViewById(R.id.activity_edit_show_btn).setOnClickListener(this);
        adapter = new EditShowAdapter(mediaDataList, this);
        rv.setLayoutManager(new GridLayoutManager(this, 4));
        rv.setAdapter(adapter);
        adapter.setEditShowListener(new EditShowAdapter.EditShowListener() {
            @Override
            public void add(int image_pos) {
                Intent intent = new Intent(EditShowActivity.this,PictureSelectActivity.class);
                intent.putExtra("type","is_from_show");
                startActivity(intent);
            }

            @Override
            public void close(int image_pos) {
                // After removing, a placeholder is appended only if none is left. Removing one of
                // five pictures leaves four and brings the add slot back; removing from four plus
                // a placeholder keeps the single placeholder.
                mediaDataList.remove(image_pos);
                Set<Integer> set = new HashSet<>();
                for (MediaData mediaData : mediaDataList) {
                    set.add(mediaData.getId());
                }
                if (!set.contains(-1)) {
                    MediaData m = new MediaData("", 0, "");
                    m.setId(-1);
                    mediaDataList.add(m);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void info(int image_pos) {
                Intent intent = new Intent(EditShowActivity.this,PictureSelectActivity.class);
                intent.putExtra("type","is_from_show");
                startActivity(intent);
            }
        });
        et.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps one draft row by deleting all rows before saving the current text, which
                // is why onResume can read index 0.
                LitePal.deleteAll(EditShowInfoData.class);
                EditShowInfoData editShowInfoData = new EditShowInfoData();
                editShowInfoData.setEtText(s.toString());
                editShowInfoData.setId(0);
                editShowInfoData.save();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_edit_show_btn) {
            // Empty text blocks submission with a toast, even when pictures are present.
            if (et.getText().toString().equals("")) {
                com.pelveno.minhanhui.utils.T.showShort(this,"请编辑内容！");
                return;
            }
            addShow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores a non-empty saved draft, so text typed before leaving for the picture screens
        // is back when this screen resumes.
        List<EditShowInfoData> data = LitePal.findAll(EditShowInfoData.class);
        if (data!=null && data.size()!=0 && !data.get(0).getEtText().equals("")){
            et.setText(data.get(0).getEtText());
        }
    }

    private void addShow() {
        List<String> imgId = new ArrayList<>();
        // Skips the placeholder by its id -1, so only real pictures contribute their img_id.
        for (MediaData mediaData : mediaDataList) {
            if (mediaData.getId() != -1) {
                imgId.add(mediaData.getImg_id());
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        // The ids travel as one JSON array string, so a list of two ids becomes a two-element
        // string array in a single form field.
        map.put("show_img_ids", new Gson().toJson(imgId));
        map.put("content", et.getText().toString());
        dealerInterface.addShow(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String msg) {
                com.pelveno.minhanhui.utils.T.showShort(EditShowActivity.this,msg);
            }

            @Override
            public void success(Object mT) {
                // Posts an event of type "4" for subscribers, opens MainActivity, and clears the
                // saved draft before closing, so the next visit starts with an empty field.
                MessageWrap m = new MessageWrap();
                m.setEventType("4");
                EventBus.getDefault().post(m);
                startActivity(MainActivity.class, null);
                LitePal.deleteAll(EditShowInfoData.class);
                EditShowActivity.this.finish();
            }

            @Override
            public void updateToken() {
                // Sends the request again by calling addShow, which rebuilds the map and rereads
                // the token from preferences.
                addShow();
            }
        });

    }
}
