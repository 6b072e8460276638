/*
 * Collects phone, SMS code, password and invitation code for sign-up, and branches on the
 * USER_TYPE preference that SelectLoginActivity stores before opening this screen. initView reads
 * that type once, relabels the submit button, and hooks each field's text watcher to isCanBtn,
 * which only swaps the button background. A click on the button runs verification first. The JSS
 * type then forwards the four values to JSSInfoActivity as extras, while DEFAULT calls register,
 * which posts to the server, saves the returned tokens and goes to MainActivity. getCode
 * separately requests an SMS code for the typed number.
 */
package com.pelveno.minhanhui.ui.activity.login_register;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.RegisterData;
import com.pelveno.minhanhui.model.AuthModel;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.mine.JSSInfoActivity;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RegisterActivity extends BaseActivity {

    private EditText phone;
    private EditText code;
    private EditText pwd;
    private EditText jssCode;
    private TextView registerBtn;
    private String userType;
    /**
     * Both getCode and register assign a fresh HashMap here, so a request never carries keys left
     * over from the other one.
     */
    private Map<String,String> map;
    private MRetrofitInterface mRetrofitInterface;

    @Override
    protected Object initLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        // Defaults to an empty string when the key is absent, and requireNonNull throws if
        // SPUtils.get returns null. An empty or unknown type matches neither switch below, so the
        // button keeps its layout text, and a valid submit click then does nothing.
        userType = Objects.requireNonNull(SPUtils.get(this, "USER_TYPE", "")).toString();
        L.e(userType+" userType ===");
        toolBar(true,"注册",false);
        phone = findViewById(R.id.activity_register_phone);
        code = findViewById(R.id.activity_register_code);
        pwd = findViewById(R.id.activity_register_pwd);
        jssCode = findViewById(R.id.activity_register_jss_code);
        TextView getCode = findViewById(R.id.activity_register_get_code);
        getCode.setOnClickListener(this);
        registerBtn = findViewById(R.id.activity_register_btn);
        registerBtn.setOnClickListener(this);
        // Only "JSS" and "DEFAULT" are handled, which are the two values SelectLoginActivity
        // writes.
        switch (userType){
            case "JSS":
                registerBtn.setText("下一步");
                break;
            case "DEFAULT":
                registerBtn.setText("立即注册");
                break;
        }
        editFocus();
    }

    /**
     * One watcher is attached per field, so an edit in any of the four fields re-evaluates the
     * button's look.
     */
    private void editFocus(){
        phone.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isCanBtn();

            }

        });
        pwd.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isCanBtn();
            }

        });
        code.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isCanBtn();
            }

        });
        jssCode.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isCanBtn();
            }

        });
    }

    private void getCode(){
        // The mobile is sent exactly as typed, with type "3" and a CSRF field, and is not checked
        // for emptiness first. The map goes straight to smsPhone rather than through
        // generateRequestBody.
        map = new HashMap<>();
        map.put("mobile",phone.getText().toString());
        map.put("type","3");
        map.put("_it_csrf","YOUR_CSRF_TOKEN");
        mRetrofitInterface.smsPhone(map).enqueue(new Callback2<Object>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void success(Object data) {
                // A null payload, or anything other than the string "{}", shows the success toast.
                // Only a payload equal to "{}" is written into the code field.
                if (data==null||!data.equals("{}")) {
                    T.showShort(RegisterActivity.this,"获取验证码成功！");
                }else {
                    code.setText(data.toString());
                }
            }

            @Override
            public void updateToken() {

            }

            @Override
            public void fail(String msg) {
                T.showShort(RegisterActivity.this,msg);
            }

        });
    }

    /**
     * 判断btn状态
     */
    private void isCanBtn() {
        String phoneStr = phone.getText().toString();
        String codeStr = code.getText().toString();
        String pwdStr = pwd.getText().toString();
        String jssCodeStr = jssCode.getText().toString();
        // This changes only the background, not the enabled state, so clicks still reach onClick
        // with empty fields and verification catches them. The invitation code counts for both
        // user types.
        if (phoneStr.isEmpty() || pwdStr.isEmpty() || codeStr.isEmpty() || jssCodeStr.isEmpty()) {
            registerBtn.setBackgroundResource(R.drawable.btn_bg_shaw);
        } else {
            registerBtn.setBackgroundResource(R.drawable.btn_bg);
        }
    }

    /**
     * 注册
     */
    private void register(){
        map = new HashMap<>();
        // The phone number is used as the nickname as well as the mobile.
        map.put("nickname",phone.getText().toString());
        map.put("mobile",phone.getText().toString());
        map.put("code",code.getText().toString());
        map.put("password",pwd.getText().toString());
        map.put("invitation_code",jssCode.getText().toString());
        map.put("_it_csrf", api.CSRF);
        // Unlike getCode, the map here is wrapped by BaseRetrofit.generateRequestBody before being
        // sent.
        mRetrofitInterface.register(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<RegisterData>() {
            @Override
            public void success(RegisterData data) {
                    // Both tokens are stored under access_token and refresh_token before
                    // MainActivity starts and getUserInfo runs, so those keys are already set by
                    // then.
                    SPUtils.put(RegisterActivity.this,"access_token",data.getAccess_token());
                    SPUtils.put(RegisterActivity.this,"refresh_token",data.getRefresh_token());
                    //注册成功---直接跳到首页
                    startActivity(MainActivity.class,null);
                    //获取用户信息保存
                    AuthModel authModel = new AuthModel();
                    authModel.getUserInfo();
            }

            @Override
            public void updateToken() {
            }

            @Override
            public void fail(String msg) {
                T.showShort(RegisterActivity.this,msg);
            }

        });
    }

    /**
     * 验证数据有效性
     */
    private boolean verification(){
        // Checks run in the order phone, password, code, invitation code. The first empty one
        // shows its toast and returns false, so only one message appears per click.
        String phoneStr = phone.getText().toString();
        String codeStr = code.getText().toString();
        String pwdStr = pwd.getText().toString();
        String jssCodeStr = jssCode.getText().toString();
        if (phoneStr.isEmpty()){
            T.showShort(this,"手机号不能为空！");
            return false;
        }
        if (pwdStr.isEmpty()){
            T.showShort(this,"密码不能为空！");
            return false;
        }
        if (codeStr.isEmpty()){
            T.showShort(this,"验证码不能为空！");
            return false;
        }
        if (jssCodeStr.isEmpty()){
            T.showShort(this,"邀请码不能为空！");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.activity_register_get_code:
                T.showShort(this,"获取code");
                getCode();
                break;
            case R.id.activity_register_btn:
                // When verification fails, the else branch puts the button back to the btn_bg_shaw
                // background.
                if (verification()){
                    switch (userType){
                        case "JSS":
                            // JSS users are not registered here. The values go to JSSInfoActivity
                            // as the PHONE, CODE, PWD and IN_PHONE extras, with the invitation
                            // code under IN_PHONE.
                            Intent intent = new Intent(this,JSSInfoActivity.class);
                            intent.putExtra("PHONE",phone.getText().toString());
                            intent.putExtra("CODE",code.getText().toString());
                            intent.putExtra("PWD",pwd.getText().toString());
                            intent.putExtra("IN_PHONE",jssCode.getText().toString());
                            startActivity(intent);
                            break;
                        case "DEFAULT":
                            // Only the DEFAULT type calls the register endpoint from this screen.
                            register();
                            break;
                    }
                }else {
                    registerBtn.setBackgroundResource(R.drawable.btn_bg_shaw);
                }
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int initTheme() {
        return 0;
    }
}
