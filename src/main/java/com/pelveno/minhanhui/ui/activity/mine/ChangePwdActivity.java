/*
 * Reuses the bind-phone screen to change the password. The phone field is filled from stored user
 * info and locked, the hidden password field is shown, and the SMS type becomes 4. The parent's
 * button handler still checks phone and code, then calls this bindPhone override. The override
 * checks the password and posts the code and new password with the token.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码：向本人手机发验证码，设新密码（与绑定手机号同一界面）
 */
public class ChangePwdActivity extends BindingPhoneActivity {
    private EditText pwd;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Runs after the parent's toolBar call, so this title replaces the parent's.
        toolBar(true, "修改密码", false);
        // Set before any click, so getCode sends type 4 instead of the parent's 2.
        smsType = "4";
        phone.setText(SPUtils.getUserInfoParam("avatar_mobil"));
        phone.setEnabled(false);
        pwd = findViewById(R.id.activity_binding_phone_pwd);
        pwd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void bindPhone() {
        // Phone and code were already checked in the parent's onClick, so only the password is
        // checked here.
        if (pwd.getText().toString().isEmpty()) {
            T.showShort(this, "验证码和新密码不能为空！");
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("code", code.getText().toString());
        map.put("password", pwd.getText().toString());
        mRetrofitInterface.changePwd(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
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
                bindPhone();
            }
        });
    }
}
