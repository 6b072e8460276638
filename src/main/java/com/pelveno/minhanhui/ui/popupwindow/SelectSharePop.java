/*
 * Shows a bottom share popup in one of three modes, fixed by the constructor used: an image file,
 * text made of a code and a title, or a URL with a goods id. Each platform button passes the
 * platform constant to ShareManager in text or image mode, or opens ShareImgActivity with the url,
 * platform name and goods id in URL mode. The code row copies the same text to the clipboard and
 * is hidden in image mode. returnBitMap downloads an image on a background thread and hands it to
 * a Handler, which shares it to WechatMoments.Name.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;
import cn.jiguang.share.weibo.SinaWeibo;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonBitmapUtil;
import com.pelveno.minhanhui.common.CommonPopWindow;
import com.pelveno.minhanhui.option.ClipboardOption;
import com.pelveno.minhanhui.option.ShareManager;
import com.pelveno.minhanhui.ui.activity.index.ShareImgActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 选择分享平台
 */

public class SelectSharePop {

    private CommonPopWindow popWindow;
    private ShareManager shareManager;
    /**
     * Label passed with the copied text to the clipboard helper.
     */
    private static final String COPY_KEY = "MING_HAN_HUI_GOODS_CODE";
    private Context mContext;
    /**
     * Each constructor sets exactly one of the three flags; the listener tests text first, then
     * image, then URL.
     */
    private boolean isIMG = false;
    private boolean isTEXT = false;
    private boolean isURL = false;
    private String mGoodsId;
    private String mUrl;
    private String mCode;
    private String mTitle;
    private File mFile;

    /**
     * 分享图片
     */
    public SelectSharePop(Context context, File file) {
        // Image mode: only mFile is set, so codeText holds no code or title.
        this.mContext = context;
        shareManager = new ShareManager();
        isIMG = true;
        mFile = file;
        init();
    }

    /**
     * 分享标题和口令
     */
    public SelectSharePop(Context context, String title, String code) {
        // Text mode: title and code feed codeText.
        this.mContext = context;
        this.mTitle = title;
        this.mCode = code;
        shareManager = new ShareManager();
        isTEXT = true;
        init();
    }

    /**
     * 分享标题和口令以及URL
     */
    public SelectSharePop(Context context, String url, String title, String code, String goodsId) {
        // URL mode: url and goodsId are forwarded to ShareImgActivity; code and title still feed
        // codeText.
        this.mContext = context;
        shareManager = new ShareManager();
        isURL = true;
        this.mUrl = url;
        this.mCode = code;
        this.mTitle = title;
        this.mGoodsId = goodsId;
        init();
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_share, null);
        LinearLayout code = view.findViewById(R.id.pop_share_code);
        // Image mode has nothing to copy, so the code row is hidden.
        code.setVisibility(isIMG ? View.GONE : View.VISIBLE);
        // Built once here, so later changes to mCode or mTitle do not reach the share text.
        String codeText = "复Zhi这行话~" + mCode
                + "~转移至【闽航汇app】," +
                "【" + mTitle + "】";
        // Platform buttons and the code row return early and leave the popup open; only cancel and
        // a tap on the root reach hide.
        View.OnClickListener listener = v -> {
            int id = v.getId();
            if (id != R.id.pop_my_shopping_box_category_root) {
                switch (id) {
                    case R.id.pop_share_cannel:
                        break;
                    case R.id.pop_share_code:
                        // Copies and returns, so the popup stays open.
                        ClipboardOption.setClipboard(ClipboardOption.getInstance(mContext), COPY_KEY, codeText);
                        return;
                    default:
                        switch (id) {
                            case R.id.pop_share_qq:
                                if (isTEXT) {
                                    shareManager.shareText(QQ.Name, codeText);
                                } else if (isIMG) {
                                    shareManager.shareImg(QQ.Name, mFile);
                                } else if (isURL) {
                                    // URL mode delegates the share to ShareImgActivity and leaves
                                    // this popup open.
                                    Intent intent = new Intent(mContext, ShareImgActivity.class);
                                    intent.putExtra("url", mUrl);
                                    intent.putExtra("type", QQ.Name);
                                    intent.putExtra("goodsId",mGoodsId);
                                    mContext.startActivity(intent);
                                }
                                return;
                            case R.id.pop_share_wechat:
                                if (isTEXT) {
                                    shareManager.shareText(Wechat.Name, codeText);
                                } else if (isIMG) {
                                    shareManager.shareImg(Wechat.Name, mFile);
                                } else if (isURL) {
                                    Intent intent = new Intent(mContext, ShareImgActivity.class);
                                    intent.putExtra("url", mUrl);
                                    intent.putExtra("type", Wechat.Name);
                                    intent.putExtra("goodsId",mGoodsId);
                                    mContext.startActivity(intent);
                                }
                                return;
                            case R.id.pop_share_wechat_moment:
                                if (isTEXT) {
                                    shareManager.shareText(WechatMoments.Name, codeText);
                                } else if (isIMG) {
                                    shareManager.shareImg(WechatMoments.Name, mFile);
                                } else if (isURL) {
                                    Intent intent = new Intent(mContext, ShareImgActivity.class);
                                    intent.putExtra("url", mUrl);
                                    intent.putExtra("type", WechatMoments.Name);
                                    intent.putExtra("goodsId",mGoodsId);
                                    mContext.startActivity(intent);
                                }

                                return;
                            case R.id.pop_share_weibo:
                                if (isTEXT) {
                                    shareManager.shareText(SinaWeibo.Name, codeText);
                                } else if (isIMG) {
                                    shareManager.shareImg(SinaWeibo.Name, mFile);
                                } else if (isURL) {
                                    Intent intent = new Intent(mContext, ShareImgActivity.class);
                                    intent.putExtra("url", mUrl);
                                    intent.putExtra("type", SinaWeibo.Name);
                                    intent.putExtra("goodsId",mGoodsId);
                                    mContext.startActivity(intent);
                                }
                                return;
                            default:
                                return;
                        }

                }
            }
            // Reached by cancel (the break) and by the root, whose id skips the switch.
            hide();
        };
        view.findViewById(R.id.pop_share_wechat).setOnClickListener(listener);
        view.findViewById(R.id.pop_share_wechat_moment).setOnClickListener(listener);
        view.findViewById(R.id.pop_share_qq).setOnClickListener(listener);
        view.findViewById(R.id.pop_share_weibo).setOnClickListener(listener);
        view.findViewById(R.id.pop_share_cannel).setOnClickListener(listener);
        view.findViewById(R.id.pop_my_shopping_box_category_root).setOnClickListener(listener);
        code.setOnClickListener(listener);
        // Full-screen size lets the root view take outside taps.
        popWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
    }

    public void hide() {
        if (popWindow != null) {
            popWindow.dissmiss();
        }
    }

    public void show(View view) {
        if (popWindow == null) {
            init();
        }
        // Anchored to the bottom of the given view's window.
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The download runs off the main thread; a malformed URL is logged and the thread ends without
     * posting anything.
     */
    public void returnBitMap(final String url) {
        new Thread(() -> {
            URL myFileUrl = null;
            try {
                myFileUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                // what = 1 is the only case the handler acts on.
                Message message = new Message();
                message.what = 1;
                message.obj = bitmap;
                handler.sendMessage(message);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }
    /**
     * The no-argument Handler binds to the looper of the thread that creates this object, so
     * handleMessage runs there, not on the download thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Bitmap b = (Bitmap) msg.obj;
                    // Scale factor 1f, passed through CommonBitmapUtil before sharing.
                    b = CommonBitmapUtil.scaleBitmap(b, 1f);
                    // The downloaded image always goes to WechatMoments.Name, whatever mode the
                    // popup was built in.
                    shareManager.shareImg(WechatMoments.Name, b);
                    break;

            }
        }
    };

}
