/*
 * Lets the user pick an identity, ordinary or JSS, stores it under USER_TYPE in preferences and
 * opens RegisterActivity, which reads that key.
 */
package com.pelveno.minhanhui.ui.activity.login_register;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;

/**
 * 登陆选择界面
 */
public class SelectLoginActivity extends BaseActivity {

    @Override
    protected Object initLayout() {
        return R.layout.activity_select_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true,"选择身份",false);
        // SPUtils.clear runs every time this screen is set up, before a new USER_TYPE is written.
        SPUtils.clear(this);
        LinearLayout defaultLayout = findViewById(R.id.activity_select_login_default);
        LinearLayout jss = findViewById(R.id.activity_select_login_jss);
        defaultLayout.setOnClickListener(this);
        jss.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        String userType;
        switch (v.getId()){
            case R.id.activity_select_login_default:
                userType = "DEFAULT";
                L.e("普通用户");
                break;
            case R.id.activity_select_login_jss:
                userType = "JSS";
                L.e("经销商");
                break;
            // Any other view id returns here, so nothing is stored and no screen opens.
            default:
                return;
        }
        SPUtils.put(this,"USER_TYPE",userType);
        startActivity(RegisterActivity.class,null);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected int initTheme() {
        return 0;
    }
}
