/*
 * Screen where the user requests an SMS code for a phone number and then submits the number and
 * code to bind it. Both requests read the text fields at send time and attach the CSRF value;
 * bindPhone also sends the stored access token. Each callback's updateToken resends the same
 * request. A successful bind reloads user info and closes the screen. The fields and smsType are
 * protected so a subclass can reuse the layout for another code flow.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.model.AuthModel;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号
 */
public class BindingPhoneActivity extends BaseActivity {
    protected EditText phone;
    protected EditText code;
    //验证码类型：2 绑定新手机号，4 修改密码
    protected String smsType = "2";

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
        toolBar(true, "绑定手机号", false);
        phone = findViewById(R.id.activity_binding_phone_phone);
        code = findViewById(R.id.activity_binding_phone_code);
        findViewById(R.id.activity_binding_phone_get_code).setOnClickListener(this);
        findViewById(R.id.activity_binding_phone_btn).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Sends mobile, type and CSRF as a plain map, with no access token.
     */
    protected void getCode() {
        Map<String, String> map = new HashMap<>();
        map.put("mobile", phone.getText().toString());
        map.put("type", smsType);
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.smsPhone(map).enqueue(new Callback2<Object>() {
            @Override
            public void success(Object data) {
                T.showShort(BindingPhoneActivity.this, "获取验证码成功！");
            }

            @Override
            public void fail(String msg) {
                T.showShort(BindingPhoneActivity.this, msg);
            }

            @Override
            public void updateToken() {
                // Resends the request, reading the phone field and smsType again.
                getCode();
            }
        });
    }

    protected void bindPhone() {
        Map<String, String> map = new HashMap<>();
        // A missing stored token becomes an empty string.
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("mobile", phone.getText().toString());
        map.put("code", code.getText().toString());
        // The body is built by generateRequestBody rather than sent as a plain map, unlike
        // getCode.
        mRetrofitInterface.bindPhone(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void success(Object data) {
                T.showShort(BindingPhoneActivity.this, "绑定成功");
                // Reloads user info after the server accepts the binding.
                new AuthModel().getUserInfo();
                finish();
            }

            @Override
            public void fail(String msg) {
                T.showShort(BindingPhoneActivity.this, msg);
            }

            @Override
            public void updateToken() {
                bindPhone();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_binding_phone_get_code:
                // Only emptiness is checked here; the number's format is left to the server.
                if (phone.getText().toString().isEmpty()) {
                    T.showShort(this, "手机号不能为空！");
                } else {
                    getCode();
                }
                break;
            case R.id.activity_binding_phone_btn:
                // Both fields must be filled before bindPhone runs, including a subclass's
                // override.
                if (phone.getText().toString().isEmpty() || code.getText().toString().isEmpty()) {
                    T.showShort(this, "手机号和验证码不能为空！");
                } else {
                    bindPhone();
                }
                break;
        }
    }
}
