package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：向本人手机发验证码，设新密码
 */
public class ChangePwdActivity extends BaseActivity {
    private EditText code;
    private EditText pwd;
    private String mobile;

    @Override
    protected Object initLayout() {
        return R.layout.activity_binding_phone;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "修改密码", false);
        mobile = SPUtils.getUserInfoParam("avatar_mobil");
        EditText phone = findViewById(R.id.activity_binding_phone_phone);
        phone.setText(mobile);
        phone.setEnabled(false);
        code = findViewById(R.id.activity_binding_phone_code);
        pwd = findViewById(R.id.activity_binding_phone_pwd);
        pwd.setVisibility(View.VISIBLE);
        findViewById(R.id.activity_binding_phone_get_code).setOnClickListener(this);
        findViewById(R.id.activity_binding_phone_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    private void getCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("type", "4");
        map.put("_it_csrf", api.CSRF);
        mRefrofitInterface.smsPhone(map).enqueue(new Callback2<Object>() {
            @Override
            public void success(Object data) {
                T.showShort(ChangePwdActivity.this, "获取验证码成功！");
            }

            @Override
            public void fail(String msg) {
                T.showShort(ChangePwdActivity.this, msg);
            }

            @Override
            public void updateToken() {
                getCode();
            }
        });
    }

    private void changePwd() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("code", code.getText().toString());
        map.put("password", pwd.getText().toString());
        mRefrofitInterface.changePwd(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void success(Object data) {
                T.showShort(ChangePwdActivity.this, "修改成功");
                finish();
            }

            @Override
            public void fail(String msg) {
                T.showShort(ChangePwdActivity.this, msg);
            }

            @Override
            public void updateToken() {
                changePwd();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_binding_phone_get_code:
                getCode();
                break;
            case R.id.activity_binding_phone_btn:
                if (code.getText().toString().isEmpty() || pwd.getText().toString().isEmpty()) {
                    T.showShort(this, "验证码和新密码不能为空！");
                } else {
                    changePwd();
                }
                break;
        }
    }
}
