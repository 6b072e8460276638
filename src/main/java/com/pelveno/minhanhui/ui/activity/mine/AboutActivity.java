/*
 * Shows the app's version and compares it with the latest version the server reports. initData
 * calls getLastVersion, whose success callback fills lastVersion and url and updates the update
 * row's text. The update row's click depends on those fields: it does nothing until lastVersion is
 * set, and otherwise offers a confirmation popup that leads to download. The other rows open the
 * company intro, agreement and privacy screens through one shared startActivity call.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.dao.Version;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.popupwindow.DeleteOrderPop;
import com.pelveno.minhanhui.utils.AppUtils;
import com.pelveno.minhanhui.utils.DownloadUtils;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    private CommonInfoList update;
    private CommonInfoList jieshao;
    private CommonInfoList pinfen;
    private TextView version;
    private String versionName;
    private String lastVersion;
    private String url;

    @Override
    protected Object initLayout() {
        return R.layout.activity_about;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true,"关于我们",false);
        // This must exist before getLastVersion and its updateToken retry use it.
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        update = findViewById(R.id.activity_about_update_);
        update.setOnClickListener(this);
        findViewById(R.id.activity_about_jieshao).setOnClickListener(this);
        pinfen = findViewById(R.id.activity_about_pinfen);
        version = findViewById(R.id.activity_about_version);
        versionName = AppUtils.getVersionName(this);
        version.setText("版本:"+versionName);
        findViewById(R.id.activity_about_xieyi).setOnClickListener(this);
        findViewById(R.id.activity_about_yingshi).setOnClickListener(this);
    }

    /**
     * 下载最新版本安装包
     */
    private void download() {
        // The name appends the current time in milliseconds to the prefix, so a time of 123456789
        // gives MingHanHui123456789.apk.
        String appName = "MingHanHui"+new Date().getTime()+".apk";
        // The instance is only constructed, with the url from the last version check and the
        // generated name. Nothing else is called on it here.
        DownloadUtils downloadUtils = new DownloadUtils(this,url,appName);
    }

    public void getLastVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.lastVersion(map).enqueue(new Callback2<Version>() {

            @Override
            public void success(Version data) {
                // An incomplete response is ignored, which leaves lastVersion null so the update
                // click stays inert.
                if (data == null || data.getAndroid_version() == null || data.getAndroid_dl() == null) {
                    return;
                }
                lastVersion = data.getAndroid_version();
                url = data.getAndroid_dl();
                // This is an exact string match, not an ordering. "1.2" against "1.2.0" counts as
                // a new version, and so does any server version that differs from this one.
                if (versionName.equals(data.getAndroid_version())) {
                    update.setContentText("已经是最新版本");
                } else {
                    update.setContentText("有新版本:" + data.getAndroid_version());
                }
            }

            @Override
            public void updateToken() {
                // A fresh map is built on the retry, so the request picks up whatever access_token
                // is stored at that point.
                getLastVersion();
            }

            @Override
            public void fail(String msg) {
                T.showShort(AboutActivity.this, msg);
            }

        });
    }

    @Override
    protected void initData() {
        getLastVersion();
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // cls stays null for the update row, so only the three navigation rows reach
        // startActivity.
        Class cls = null;
        switch (v.getId()){
            case R.id.activity_about_update_://检测更新
                if (lastVersion == null) {
                    break;
                }
                if (lastVersion.equals(versionName)) {
                    T.showShort(this, "已经是最新版本");
                }else {
                    DeleteOrderPop deleteOrderPop = new DeleteOrderPop(this,"更新","是否更新app至最新版本:"+lastVersion);
                    View view = findViewById(R.id.activity_about_root);
                    deleteOrderPop.show(view);
                    // download runs only when the popup's button listener fires, which means url
                    // has already been set by a successful check.
                    deleteOrderPop.setBtnListener(v1 -> download());
                }
                break;
            case R.id.activity_about_jieshao://公司介绍
                cls=CompanyIntroActivity.class;
                break;
            case R.id.activity_about_xieyi:
                cls=XieYiActivity.class;
                break;
            case R.id.activity_about_yingshi:
                cls=YinShiActivity.class;
                break;
        }
        if (cls!=null) {
            startActivity(cls,null);
        }
    }
}
