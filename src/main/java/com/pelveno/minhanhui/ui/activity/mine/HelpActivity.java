/*
 * Runs the help-and-feedback screen: it loads help topics from the server and lets the user send
 * feedback text, a phone number and picked images. Images arrive as a parcelable list in the
 * intent extras and are kept in mediaDataList, where an entry with id -1 acts as the add-image
 * cell in a three-column grid. Opening the picture selector finishes this screen. feedback sends
 * every real image url under the same repeated key and skips the placeholder.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonItemDecoration;
import com.pelveno.minhanhui.dao.HelpData;
import com.pelveno.minhanhui.dao.MediaData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.show.PictureSelectActivity;
import com.pelveno.minhanhui.ui.adapter.mine.HelpAdapter;
import com.pelveno.minhanhui.ui.adapter.show.EditShowAdapter;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class HelpActivity extends BaseActivity {

	private List<HelpData> helpDataList = new ArrayList<>();
	private HelpAdapter adapter;
	private TextView sure;
	private EditText content;
	private EditText phone;
	private RecyclerView rv;
	private String token;

	private MRetrofitInterface mRetrofitInterface;
	/**
	 * Holds the images received from the intent; they are copied once into mediaDataList, which is
	 * the list the grid adapter shows and edits.
	 */
	private ArrayList<MediaData> mediaDatas;
	private List<MediaData> mediaDataList;
	private RecyclerView imgRv;
	private EditShowAdapter editShowAdapter;
	private ScrollView sv;
	private TextView textLength;

	@Override
	protected int initTheme() {
		return 0;
	}

	@Override
	protected Object initLayout() {
		return R.layout.activity_help;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toolBar(true, "帮助与反馈", false);
		token = SPUtils.get(this, "access_token", "").toString();

		mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
		mediaDatas = new ArrayList<>();
		mediaDataList = new ArrayList<>();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If the LIST extra is absent, a fresh empty list is used; when there are no extras,
			// the list created above stays, so this field is never null past this point.
			mediaDatas = extras.getParcelableArrayList("LIST");
			if (mediaDatas == null) {
				mediaDatas = new ArrayList<>();
			}
		}
		// Appends the id -1 add cell only while fewer than three images exist: two images give
		// three cells, and three images give three cells with no add cell.
		if (mediaDatas==null||mediaDatas.size()<3){
			MediaData mediaData = new MediaData("", 0, "");
			mediaData.setId(-1);
			mediaDatas.add(mediaData);
		}
		mediaDataList.addAll(mediaDatas);

		rv = findViewById(R.id.activity_help_rv);
		imgRv = findViewById(R.id.activity_help_img_rv);
		sure = findViewById(R.id.activity_help_sure);
		content = findViewById(R.id.activity_help_content);
		phone = findViewById(R.id.activity_help_phone);
		sv = findViewById(R.id.activity_help_sv);
		textLength = findViewById(R.id.activity_help_text_length);
		rv.setLayoutManager(new LinearLayoutManager(this));
		adapter = new HelpAdapter(helpDataList, this);
		rv.setAdapter(adapter);
		rv.addItemDecoration(new CommonItemDecoration(this, 0, 2, ContextCompat.getColor(this, R.color.main_font_color_7)));
		imgRv.setLayoutManager(new GridLayoutManager(this, 3));
		editShowAdapter = new EditShowAdapter(mediaDataList, this);
		imgRv.setAdapter(editShowAdapter);
		editShowAdapter.setEditShowListener(new EditShowAdapter.EditShowListener() {
			@Override
			public void add(int position) {
				Intent intent = new Intent(HelpActivity.this, PictureSelectActivity.class);
				intent.putExtra("type", "is_from_help");
				startActivity(intent);
				// Finishing here discards the current list, and the picker intent carries only the
				// type extra.
				finish();
			}

			@Override
			public void close(int position) {
				// After removing a cell, the ids are collected again to see whether an add cell is
				// still there; removing one image of three leaves two images and appends a new add
				// cell at the end.
				mediaDataList.remove(position);
				L.e(new Gson().toJson(mediaDataList));
				Set<Integer> integers = new HashSet<>();
				for (MediaData mediaData : mediaDataList) {
					integers.add(mediaData.getId());
				}
				if (!integers.contains(-1)) {
					MediaData mediaData = new MediaData("", 0, "");
					mediaData.setId(-1);
					mediaDataList.add(mediaData);
				}
				editShowAdapter.notifyDataSetChanged();
			}

			@Override
			public void info(int position) {
				Intent intent = new Intent(HelpActivity.this, PictureSelectActivity.class);
				intent.putExtra("type", "is_from_help");
				startActivity(intent);
				finish();
			}
		});
		content.addTextChangedListener(new TextWatcherOption(){
			@SuppressLint("SetTextI18n")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current character count against 300, for example 12/300.
				textLength.setText(content.length()+"/300");
			}
		});

		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.activity_help_sure) {//反馈
			feedback();
		}
	}

	@Override
	protected void initData() {
		getHelpList();
	}

	private void feedback() {
		// IdentityHashMap compares keys by reference, so each new String instance below creates a
		// separate pic_list[] entry instead of overwriting the last one; two images give two
		// pic_list[] pairs. Each literal key is put only once, so those keys stay unique.
		IdentityHashMap<String, String> paramsAuth = new IdentityHashMap<>();
		paramsAuth.put("access_token", SPUtils.get(this, "access_token", "").toString());
		paramsAuth.put("_it_csrf", api.CSRF);
		paramsAuth.put("mobile_phone", phone.getText().toString());
		paramsAuth.put("content", content.getText().toString());
		for (int i = 0; i < mediaDataList.size(); i++) {
			// The id -1 add cell has no picture and is left out.
			if (mediaDataList.get(i).getId() != -1) {
				paramsAuth.put(new String("pic_list[]"), mediaDataList.get(i).getPic_url());
			}
		}
		mRetrofitInterface.feedback(BaseRetrofit.getIdentityMap(paramsAuth)).enqueue(new Callback2<Object>() {
			@Override
			public void success(Object o) {
				T.showShort(HelpActivity.this, "成功！");
				finish();
			}

			@Override
			public void updateToken() {
				// After a token refresh the whole request is built and sent again, reading the
				// current field contents afresh.
				feedback();
			}

			@Override
			public void fail(String error) {
				T.showShort(HelpActivity.this, error);
			}
		});
	}

	private void getHelpList() {
		mRetrofitInterface.getHelpList().enqueue(new Callback2<PageResult<HelpData>>() {
			@Override
			public void success(PageResult<HelpData> helpDataPageResult) {
				// The list is replaced rather than appended to, so repeated loads do not duplicate
				// topics.
				helpDataList.clear();
				helpDataList.addAll(helpDataPageResult.getItems());
				adapter.notifyDataSetChanged();
			}

			@Override
			public void updateToken() {

			}

			@Override
			public void fail(String error) {
				T.showShort(HelpActivity.this, error);
			}
		});
	}

}
