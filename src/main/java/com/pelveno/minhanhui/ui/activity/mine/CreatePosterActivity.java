/*
 * Shows an invitation poster with the user's nickname and dealer code from stored user info, plus
 * a QR code built from a URL fetched from the dealer API. Saving renders the poster's root view to
 * a bitmap and writes it under a time-stamped name. Sharing does the same, then hands the saved
 * file to the share popup.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.ShareQrCodeDao;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.popupwindow.SelectSharePop;
import com.pelveno.minhanhui.utils.CreateImgUtil;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 邀请海报：经销商邀请码和二维码，保存或分享
 */
public class CreatePosterActivity extends BaseActivity {

    @Override
    protected Object initLayout() {
        return R.layout.activity_create_poster;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "邀请海报", false);
        findViewById(R.id.activity_create_poster_save).setOnClickListener(this);
        findViewById(R.id.activity_create_poster_share).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both values come from stored user info, so the poster shows the profile as last stored.
        String code = SPUtils.getUserInfoParam("dealer_code");
        ((TextView) findViewById(R.id.activity_create_poster_name)).setText(SPUtils.getUserInfoParam("avatar_nike_name") + " 邀请您加入闽航汇");
        ((TextView) findViewById(R.id.activity_create_poster_code)).setText("邀请码：" + code);
        getPoster();
    }

    /**
     * 邀请注册链接画成二维码
     */
    private void getPoster() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        // Only the token is sent here, without the CSRF field that the other requests add.
        mRetrofitDealerInterface.getPoster(map).enqueue(new Callback2<ShareQrCodeDao>() {
            @Override
            public void success(ShareQrCodeDao data) {
                ((ImageView) findViewById(R.id.activity_create_poster_qr)).setImageBitmap(CreateImgUtil.createQrCode(data.getUrl(), 400));
            }

            @Override
            public void fail(String msg) {
                T.showShort(CreatePosterActivity.this, msg);
            }

            @Override
            public void updateToken() {
                // Repeats the poster request, reading the token from storage again.
                getPoster();
            }
        });
    }

    /**
     * 海报存为图片，返回路径
     */
    private String savePoster() {
        // Captures the view as it is now, so a save made before the QR arrives has no code in it.
        Bitmap bitmap = CreateImgUtil.getCacheBitmapFromView(findViewById(R.id.activity_create_poster_root));
        // The millisecond count makes each name differ, for example poster followed by the current
        // time in milliseconds.
        return CreateImgUtil.saveBitmapToSdCard(this, bitmap, "poster" + new Date().getTime());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_create_poster_save:
                // Shows the returned path to the user.
                T.showShort(this, "已保存至" + savePoster());
                break;
            case R.id.activity_create_poster_share:
                // Each share writes a new image file before opening the popup.
                new SelectSharePop(this, new File(savePoster())).show(v);
                break;
        }
    }
}
