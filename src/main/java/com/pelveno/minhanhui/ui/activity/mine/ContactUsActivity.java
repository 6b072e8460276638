/*
 * Loads site info and shows the service phone, email and address, keeping the phone number for the
 * call button. Until the reply arrives, or when it has no number, the button only shows a notice.
 * Otherwise it opens the dialer filled in with the number.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.SiteInfo;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 联系我们
 */
public class ContactUsActivity extends BaseActivity {
    /**
     * Stays empty until site info loads; onClick reads it to decide whether dialing is possible.
     */
    private String tel = "";

    @Override
    protected Object initLayout() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "联系我们", false);
        findViewById(R.id.activity_contact_us_call).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.siteInfo(map).enqueue(new Callback2<SiteInfo>() {
            @Override
            public void success(SiteInfo body) {
                if (body == null) return;
                // The reply may set this to null, which onClick treats like an empty number.
                tel = body.getSite_tel();
                ((TextView) findViewById(R.id.activity_contact_us_tel)).setText("客服电话：" + tel);
                ((TextView) findViewById(R.id.activity_contact_us_email)).setText("邮箱：" + body.getSite_email());
                ((TextView) findViewById(R.id.activity_contact_us_address)).setText("地址：" + body.getSite_address());
            }

            @Override
            public void fail(String msg) {
                T.showShort(ContactUsActivity.this, msg);
            }

            @Override
            public void updateToken() {
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_contact_us_call) {
            if (tel == null || tel.equals("")) {
                T.showShort(this, "暂无客服联系方式");
                return;
            }
            // ACTION_DIAL only fills in the dialer, and the user still places the call.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
        }
    }
}
