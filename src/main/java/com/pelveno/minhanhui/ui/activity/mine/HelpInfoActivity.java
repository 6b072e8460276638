/*
 * Shows one help article: the id comes from the help_id intent extra, and the server's detail
 * response fills a title and an HTML body. mRetrofitInterface and token are inherited fields
 * assigned in initView, and getInfo sends its request through that client.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.HelpData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class HelpInfoActivity extends BaseActivity {

	private HtmlTextView txt;
	private String helpId;
	private TextView title;

	@Override
	protected int initTheme() {
		return 0;
	}

	@Override
	protected Object initLayout() {
		return R.layout.activity_help_info;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toolBar(true, "帮助详情", false);
		mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
		token = SPUtils.get(this, "access_token", "").toString();
		txt = findViewById(R.id.activity_help_info_text);
		title = findViewById(R.id.activity_help_info_title);
	}

	@Override
	protected void initData() {
		helpId = getIntent().getStringExtra("help_id");
		getInfo();
	}

	private void getInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("access_token", SPUtils.get(this, "access_token", "").toString());
		params.put("_it_csrf", api.CSRF);
		// help_id is null when the extra is absent, and it is put into the map as it is.
		params.put("help_id", helpId);

		mRetrofitInterface.getHelpDetail(params).enqueue(new Callback2<HelpData>() {
			@Override
			public void success(HelpData helpData) {
				// HtmlHttpImageGetter lets the view fetch images named in img tags of the HTML and
				// draw them inline.
				txt.setHtml(helpData.getContent(), new HtmlHttpImageGetter(txt));
				title.setText(helpData.getTitle());
			}

			@Override
			public void updateToken() {
				// Repeats the request after a token refresh, reading the stored access token
				// again.
				getInfo();
			}

			@Override
			public void fail(String error) {
				T.showShort(HelpInfoActivity.this, error);
			}
		});

	}
}
