/*
 * Handles the second step of dealer registration: phone, code, password and invitation code come
 * in as intent extras, and the user adds name, age, email and an address. Text watchers recolor
 * the submit button as the fields fill, but a click still runs verification, which stops at the
 * first empty field. A passing form is posted as a request body to the dealer registration call,
 * and success opens the review-result screen.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.RegisterData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.popupwindow.SelectAddressPop;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class JSSInfoActivity extends BaseActivity {

	private TextView submit;
	private EditText name;
	private EditText age;
	private EditText eMail;
	private String phone;
	private String code;
	private String pwd;
	private String jssCode;
	/**
	 * Address picker; its callback writes the chosen region text into addressRegion.
	 */
	private SelectAddressPop pop;
	private EditText addressDetail;
	private TextView addressRegion;

	@Override
	protected int initTheme() {
		return 0;
	}

	@Override
	protected Object initLayout() {
		return R.layout.activity_jss_info;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toolBar(true, "注册", false);
		submit = findViewById(R.id.activity_jss_info_submit);
		submit.setOnClickListener(this);
		findViewById(R.id.activity_jss_info_select_address).setOnClickListener(this);
		name = findViewById(R.id.activity_jss_info_input_name);
		age = findViewById(R.id.activity_jss_info_input_age);
		eMail = findViewById(R.id.activity_jss_info_input_e_mail);
		addressDetail = findViewById(R.id.activity_jss_info_address);
		addressRegion = findViewById(R.id.activity_jss_info_address_1);

		editChange();
		pop = new SelectAddressPop(this);
		pop.setBtnListener((address, position) -> {
			addressRegion.setText(address);
			L.e(position + "addressPosition");
		});
	}

	/**
	 * Each watcher calls isCanBtn, so the button background follows every keystroke in the three
	 * required fields.
	 */
	private void editChange() {
		name.addTextChangedListener(new TextWatcherOption() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanBtn();
			}
		});
		age.addTextChangedListener(new TextWatcherOption() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanBtn();
			}
		});
		eMail.addTextChangedListener(new TextWatcherOption() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isCanBtn();
			}
		});
	}

	@Override
	public void initData() {
		mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
		token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();
		phone = getIntent().getStringExtra("PHONE");
		code = getIntent().getStringExtra("CODE");
		pwd = getIntent().getStringExtra("PWD");
		// The invitation code is read from the IN_PHONE extra; any missing extra is null and goes
		// into the request map as null.
		jssCode = getIntent().getStringExtra("IN_PHONE");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Default toast text: the address case replaces it, and the submit case keeps it, so a
		// valid submit shows a toast while the request runs.
		String tag = "提交审核";
		switch (v.getId()) {
			case R.id.activity_jss_info_submit:
				if (verification()) {
					registerForDealer();
				}else {
					// A failed check resets the button to its inactive background and returns
					// before the toast, so only the validation message shows.
					submit.setBackgroundResource(R.drawable.btn_bg_shaw);
					return;
				}
				break;
			case R.id.activity_jss_info_select_address:
				tag = "选择地址";
				pop.show(null);
				break;
			default:
				return;
		}
		T.showShort(this, tag);
	}

	private boolean verification() {
		String names = name.getText().toString();
		String ages = age.getText().toString();
		String eMails = eMail.getText().toString();
		// Fields are checked in the order name, age, email; if name and email are both empty, only
		// the name message appears.
		if (names.isEmpty()) {
			T.showShort(this, "姓名不能为空！");
			return false;
		} else if (ages.isEmpty()) {
			T.showShort(this, "年龄不能为空！");
			return false;
		} else {
			if (eMails.isEmpty()) {
				T.showShort(this, "邮箱不能为空！");
				return false;
			}
		}
		return true;
	}

	private void registerForDealer() {
		Map<String, String> param = new HashMap<>();
		param.put("mobile", phone);
		param.put("code", code);
		param.put("password", pwd);
		param.put("invitation_code", jssCode);
		param.put("real_name", name.getText().toString());
		// The same phone value fills both mobile and tel.
		param.put("tel", phone);
		param.put("email", eMail.getText().toString());
		// Region and detail are joined with no separator: region text A and detail B give AB.
		param.put("address", addressRegion.getText().toString() + addressDetail.getText().toString());
		param.put("_it_csrf", api.CSRF);

		mRetrofitInterface.registerForDealer(BaseRetrofit.generateRequestBody(param)).enqueue(new Callback2<RegisterData>() {
			@Override
			public void success(RegisterData registerData) {
				L.e(new Gson().toJson(registerData) + "====");
				startActivity(ExamineActivity.class, null);
			}

			@Override
			public void updateToken() {
				// Sends the request again with the same collected fields after a token refresh.
				registerForDealer();
			}

			@Override
			public void fail(String error) {
				T.showShort(JSSInfoActivity.this, error);
			}
		});

	}

	private void isCanBtn() {
		String names = name.getText().toString();
		String ages = age.getText().toString();
		String eMails = eMail.getText().toString();

		// Any one empty field gives the inactive background; only the background changes, and the
		// click listener stays active.
		if (names.isEmpty() || ages.isEmpty() || eMails.isEmpty()) {
			submit.setBackgroundResource(R.drawable.btn_bg_shaw);
		} else {
			submit.setBackgroundResource(R.drawable.btn_bg);
		}
	}
}
