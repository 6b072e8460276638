/*
 * Shows an image passed by URL together with a QR code fetched for a goods id, and shares a
 * snapshot of that layout to the platform named by the "type" extra. initView reads the extras,
 * labels the share button and starts the QR request. Tapping share renders the root view to a
 * bitmap, saves it to a file, hands it to ShareManager and closes the screen. A missing or empty
 * type closes the screen before anything is requested.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.ShareQrCodeDao;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.option.ShareManager;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.CreateImgUtil;
import com.pelveno.minhanhui.utils.T;

import java.io.File;
import java.util.Date;

public class ShareImgActivity extends BaseActivity {
    private ImageView qrCode;
    private ShareManager shareManager;

    /**
     * Loads the returned QR image into qrCode; updateToken repeats the request with the same id,
     * and a null body leaves the view blank.
     */
    private void getErWeiMa(int goodsId) {

        MRetrofitInterface mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitInterface.getQrCode(goodsId).enqueue(new Callback2<ShareQrCodeDao>() {
            @Override
            public void success(ShareQrCodeDao data) {
                if (data != null) {
                    ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions();
                    imageLoaderOptions.loadImage(ShareImgActivity.this, data.getQrcode(), qrCode);
                }
            }

            @Override
            public void fail(String msg) {
                T.showShort(ShareImgActivity.this, msg);
            }

            @Override
            public void updateToken() {
                getErWeiMa(goodsId);
            }
        });
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_share_img;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView img = findViewById(R.id.activity_share_img);
        String goodsId = getIntent().getStringExtra("goodsId");
        String url = getIntent().getStringExtra("url");

        // A missing or empty url leaves the image view blank.
        if (url != null) {
            if (!url.equals("")) {
                //加载图片
                ImageLoaderOptions imageLoaderOptions = new ImageLoaderOptions();
                imageLoaderOptions.loadImage(this, url, img);
            }
        }

        String type = getIntent().getStringExtra("type");
        if (type != null) {
            if (type.equals("")) {
                // finish() does not end this method, so return is needed to skip the listeners and
                // the QR request.
                finish();
                return;
            }
            TextView share = findViewById(R.id.share);
            // type is compared with the share library's platform names; an unmatched type keeps
            // the layout's default label.
            if (type.equals(QQ.Name)) {
                share.setText("分享到QQ");
            }
            if (type.equals(Wechat.Name)) {
                share.setText("分享到微信好友");
            }
            if (type.equals(WechatMoments.Name)) {
                share.setText("分享到朋友圈");
            }
            if (type.equals(SinaWeibo.Name)) {
                share.setText("分享到微博");
            }
            //二维码
            qrCode = findViewById(R.id.activity_share_img_qrcode);
            findViewById(R.id.share).setOnClickListener(v -> {
                // The snapshot is taken at tap time, so it shows the QR code only if it has
                // loaded; naming the file by the current time in milliseconds gives a distinct
                // file per share.
                Bitmap cacheBitmapFromView = CreateImgUtil.getCacheBitmapFromView(findViewById(R.id.activity_share_root));
                String imgPath = CreateImgUtil.saveBitmapToSdCard(ShareImgActivity.this, cacheBitmapFromView, new Date().getTime() + "");
                File file = new File(imgPath);
                shareManager = new ShareManager();
                shareManager.shareImg(type, file);
                finish();
            });
        } else {
            finish();
            return;
        }
        findViewById(R.id.back).setOnClickListener(v -> finish());

        // goodsId must be a decimal integer string; Integer.valueOf throws on null or any other
        // text.
        getErWeiMa(Integer.valueOf(goodsId));
    }

    @Override
    protected void initData() {

    }
}
