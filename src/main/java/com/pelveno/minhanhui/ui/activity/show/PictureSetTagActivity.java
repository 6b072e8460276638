/*
 * Lets the user name a tag for one image and optionally bind it to a goods item, then saves the
 * tag on the server. The image list, image index and tag coordinates arrive as intent extras, and
 * initView builds a pending TagData from them. The text watcher and the goods-picker result update
 * that TagData. The confirm button posts it through addShowImgTag. On success the tag gets the
 * server id, is appended to the image's tags, and the whole list is returned with result code 4.
 */
package com.pelveno.minhanhui.ui.activity.show;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.dao.AddTagRsult;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.TagData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PictureSetTagActivity extends BaseActivity {
    private EditText et;
    private CommonInfoList binding;
    private MRetrofitDealerInterface dealerInterface;
    /**
     * Stays "-1" and is sent as goods_id when no goods item was bound.
     */
    private String selectId="-1";
    private String tagName ="";
    /**
     * Starts empty and is replaced by the image's existing tags when it has any, so a new tag is
     * added after them.
     */
    private List<TagData> tagDatas=new ArrayList<>();


    private ArrayList<MediaData> mediaDatas;
    private int position;

    private TagData tagData;

    private double x=0;
    private double y=0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        dealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();

        toolBar(true,"编辑标签",false);
        mediaDatas=getIntent().getParcelableArrayListExtra("BANNER_DATA");
        position=getIntent().getIntExtra("BANNER_POSITION",0);


        x=getIntent().getDoubleExtra("TAG_X",0);
        y=getIntent().getDoubleExtra("TAG_Y",0);


        // The index read from BANNER_POSITION (default 0) must be valid for the passed list, which
        // must itself be present.
        String isLeft=getIntent().getStringExtra("TAG_IS_LEFT");
        if (mediaDatas.get(position)!=null&&mediaDatas.get(position).getTagData()!=null){
            tagDatas=mediaDatas.get(position).getTagData();
        }

        tagData=new TagData();
        // A coordinate of 0 is treated as unset and becomes "0.5". For example, 0.32 stays "0.32".
        tagData.setTagX(x==0?"0.5":x+"");
        tagData.setTagY(y==0?"0.5":y+"");
        tagData.setIsLeft(isLeft);
        // Both branches give the current tag count. This local id is replaced by the server's
        // label id on success.
        tagData.setId(tagDatas.size()==0?0:tagDatas.size());

        et=findViewById(R.id.activity_picture_set_tag_et);
        binding=findViewById(R.id.activity_picture_set_tag_binding);
        binding.setOnClickListener(this);
        findViewById(R.id.activity_picture_set_tag_sure).setOnClickListener(this);


        et.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit updates the pending tag name, so the tag always carries the current
                // field text.
                tagName= s.toString();
                tagData.setTagName(tagName);
            }
        });

    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_picture_set_tag;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 3 from the picker started with request code 1 is accepted. It
        // supplies the goods id and the label shown in the binding view.
        if (requestCode==1&&resultCode==3){
            selectId=data.getStringExtra("selectId");
            binding.setContentText(data.getStringExtra("selectName"));
            tagData.setGoodsId(selectId);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_picture_set_tag_binding:
                startActivityForResult(new Intent(this,
                        PictureBindingGoodsActivity.class),1);
                break;
            case R.id.activity_picture_set_tag_sure:
               addShowImgTag();
                break;


        }
    }

    /**
     * Sends the access token, image id, CSRF value, field text, goods id and the pending tag's
     * coordinates as one request body.
     */
    private void addShowImgTag() {

        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(PictureSetTagActivity.this, "access_token", "").toString());
        map.put("show_img_id", mediaDatas.get(position).getImg_id());
        map.put("_it_csrf", api.CSRF);
        map.put("name", et.getText().toString());
        map.put("goods_id", selectId);
        map.put("x",tagData.getTagX());
        map.put("y",tagData.getTagY());//标签坐标


        dealerInterface.addShowImgTag("0", BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<AddTagRsult>(){

            @Override
            public void fail(String msg) {
                T.showShort(PictureSetTagActivity.this,msg);
            }

            @Override
            public void success(AddTagRsult addTagRsult) {
                // parseInt throws if the returned label id is not a decimal integer. In that case
                // the tag is neither added nor returned.
                tagData.setId(Integer.parseInt(addTagRsult.getLabel_id()));
                tagDatas.add(tagData);
                mediaDatas.get(position).setTagData(tagDatas);

                Intent intent = new Intent(PictureSetTagActivity.this, PictureAddTagActivity.class);
                intent.putExtra("BANNER_DATA", mediaDatas);
                // Result code 4 carries the updated image list back under BANNER_DATA.
                setResult(4,intent);
                finish();
            }

            @Override
            public void updateToken() {
                addShowImgTag();
            }
        });

    }
}
