/*
 * Shows the privacy policy by loading the server page "site/privacy", built from the API's v2 base
 * URL, into a WebView under a toolbar titled "隐私条例". The left toolbar button closes the screen.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;

public class YinShiActivity extends BaseActivity {
    private WebView web;

    @Override
    protected Object initLayout() {
        return R.layout.fragment_yinshi;
    }

    @Override
    protected int initTheme() {
        return 0;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "隐私条例",
                false);
        web = findViewById(R.id.yingshi_webview);
        // The page is loaded once, when the view is set up; initData does not load it again.
        web.loadUrl(api.BASE_URL_V2 + "site/privacy");
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.include_tool_left_btn) {
            finish();
        }
    }


}
