/*
 * Shows the review-result screen reached after a dealer registration succeeds, with a title bar
 * and a confirm button whose click is only logged.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.L;

public class ExamineActivity extends BaseActivity {

	@Override
	protected int initTheme() {
		return 0;
	}

	@Override
	protected Object initLayout() {
		return R.layout.activity_examine;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toolBar(true, "审核结果", false);
		findViewById(R.id.activity_examine_message);
		findViewById(R.id.activity_examine_sure).setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// The base click handler runs first for every click, before the id check below.
		super.onClick(v);
		if (v.getId()==R.id.activity_examine_sure){
			L.e("确定");
		}
	}
}
