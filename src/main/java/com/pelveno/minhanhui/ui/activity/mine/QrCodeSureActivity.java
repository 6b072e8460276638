/*
 * Confirms a TV login for the QR token passed in the Intent's "token" extra, and shows the user's
 * stored avatar and nickname. When the screen opens, getTvLogin sends the QR token with the access
 * token and only logs the reply. Tapping the login button sends the same pair plus the CSRF value
 * through postTvLogin, and the screen closes only when that succeeds. Both requests repeat
 * themselves through updateToken.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;

public class QrCodeSureActivity extends BaseActivity {

    /**
     * Set once in initData from the Intent and used by both requests.
     */
    private String qrCodeToken;

    @Override
    protected Object initLayout() {
        return R.layout.activity_qr_code_sure;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "TV登录", false);
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = SPUtils.get(this, "access_token", "").toString();
        findViewById(R.id.activity_qr_code_sure_login).setOnClickListener(this);

        ImageView imageView = findViewById(R.id.activity_qr_code_sure_img);
        TextView nike = findViewById(R.id.activity_qr_code_sure_name);

        new ImageLoaderOptions().loadImage(QrCodeSureActivity.this, SPUtils.getUserInfoParam("avatar_head"), imageView);
        nike.setText(SPUtils.getUserInfoParam("avatar_nike_name"));
    }

    @Override
    protected void initData() {
        // The QR token must be read before getTvLogin runs, because that request sends it.
        qrCodeToken = getIntent().getStringExtra("token");
        // This first request goes out as soon as the screen opens, before any tap.
        getTvLogin();
    }

    private void getTvLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("token", qrCodeToken);
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        mRetrofitInterface.getTvLogin(map)
                .enqueue(new Callback2<Object>() {
                    @Override
                    public void updateToken() {
                        getTvLogin();
                    }

                    @Override
                    public void success(Object response) {
                        // The reply is only written to the log as JSON and changes nothing on the
                        // screen.
                        L.e(new Gson().toJson(response) + "body ===== ");
                    }

                    @Override
                    public void fail(String errorInfo) {
                        T.showShort(QrCodeSureActivity.this, errorInfo);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_qr_code_sure_login:
                // An empty QR token skips the request, so the tap does nothing.
                if (!qrCodeToken.equals("")) {
                    postLogin();
                }
                break;
        }
    }

    private void postLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("token", qrCodeToken);
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        // Unlike getTvLogin, which passes the map directly, this call adds the CSRF value and
        // sends the map as a request body built by generateRequestBody.
        mRetrofitInterface.postTvLogin(BaseRetrofit.generateRequestBody(map))
                .enqueue(new Callback2<Object>() {
                    @Override
                    public void updateToken() {
                        postLogin();
                    }

                    @Override
                    public void success(Object response) {
                        T.showShort(QrCodeSureActivity.this, "登录成功！");
                        // The screen closes only after a confirmed login; on failure it stays open
                        // with the error toast, so the user can tap again.
                        finish();
                    }

                    @Override
                    public void fail(String errorInfo) {
                        T.showShort(QrCodeSureActivity.this, errorInfo);
                    }
                });
    }
}
