/*
 * Fetches site info with the stored token and the CSRF value, then renders its introduction HTML,
 * loading remote images into the text view. A failed request shows the server message, and
 * updateToken reruns the whole fetch.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.SiteInfo;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * 公司介绍
 */
public class CompanyIntroActivity extends BaseActivity {

    @Override
    protected Object initLayout() {
        return R.layout.activity_company_intro;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "公司介绍", false);
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.siteInfo(map).enqueue(new Callback2<SiteInfo>() {
            @Override
            public void success(SiteInfo body) {
                // Leaves the view empty when the reply or its intro is missing.
                if (body == null || body.getSite_intro() == null) return;
                HtmlTextView txt = findViewById(R.id.activity_company_intro_text);
                // The image getter is given the view so that downloaded images can be placed into
                // it.
                txt.setHtml(body.getSite_intro(), new HtmlHttpImageGetter(txt));
            }

            @Override
            public void fail(String msg) {
                T.showShort(CompanyIntroActivity.this, msg);
            }

            @Override
            public void updateToken() {
                // Repeats the fetch, reading the token from storage again.
                initData();
            }
        });
    }
}
