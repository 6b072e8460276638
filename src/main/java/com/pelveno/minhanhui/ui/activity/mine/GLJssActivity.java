/*
 * Lists the dealer the signed-in user is linked to, built from the user-info JSON cached in shared
 * preferences instead of a network call. initData parses that JSON, copies the parent dealer's
 * name, phone and invitation code into one row, and rebinds the list. The refresh layout is wired
 * to rerun initData, but both pull gestures are switched off.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.JssData;
import com.pelveno.minhanhui.dao.UserInfoData;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.mine.GLJssAdapter;
import com.pelveno.minhanhui.utils.SPUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GLJssActivity extends BaseActivity {

	private List<JssData> jssDataList = new ArrayList<>();
	private RecyclerView rv;
	private SmartRefreshLayout sfl;

	@Override
	protected int initTheme() {
		return 0;
	}

	@Override
	protected Object initLayout() {
		return R.layout.activity_gl_jss;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		toolBar(true, "关联经销商", false);
		sfl = findViewById(R.id.activity_gl_jss_sfl);
		rv = findViewById(R.id.activity_gl_jss_rv);
		sfl.setOnRefreshListener(refreshLayout -> initData());
		sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
		// With both gestures off, the user cannot trigger the listeners above, so initData is the
		// only path that fills the list.
		sfl.setEnableLoadMore(false);
		sfl.setEnableRefresh(false);
	}

	@Override
	protected void initData() {
		jssDataList.clear();
		String userInfo = SPUtils.get(this, "user_info", "").toString();
		// An empty cached string adds no row at all, while a missing parent dealer still adds one
		// row with unset fields; null dealer fields become empty strings.
		if (!userInfo.equals("")){
			UserInfoData userInfoData = new Gson().fromJson(userInfo, UserInfoData.class);
			JssData jssData = new JssData();
			if (userInfoData.getParent_dealer()!=null){
				jssData.setName(userInfoData.getParent_dealer().getName()==null?"":userInfoData.getParent_dealer().getName());
				jssData.setPhone(userInfoData.getParent_dealer().getTel()==null?"":userInfoData.getParent_dealer().getTel());
				jssData.setInvitationCode(userInfoData.getParent_dealer().getInvitation_code()==null?"":userInfoData.getParent_dealer().getInvitation_code());
			}
			jssDataList.add(jssData);
		}
		rv.setLayoutManager(new LinearLayoutManager(this));
		rv.setAdapter(new GLJssAdapter(jssDataList,this));
		sfl.finishRefresh();
	}

	private void loadMore(){

	}

}
