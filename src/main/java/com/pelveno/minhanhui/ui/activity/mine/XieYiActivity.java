/*
 * Shows a static layout under a toolbar titled "用户协议", and closes when the toolbar's left button
 * is tapped.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.BaseActivity;

public class XieYiActivity extends BaseActivity {

    @Override
    protected Object initLayout() {
        return R.layout.fragment_xieyi;
    }

    @Override
    protected int initTheme() {
        return 0;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "用户协议",
                false);
    }


    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left toolbar button is the only view handled here; other clicks go only to the base
        // class.
        if (v.getId() == R.id.include_tool_left_btn) {
            finish();
        }
    }


}
