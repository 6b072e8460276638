/*
 * Lists the user's messages ten per page and, whenever the screen pauses, marks every loaded
 * message as read. initView registers with EventBus and sets up the list. initData clears the list
 * and loads page 1, loadMore appends the next page, and an event of type "5" triggers a full
 * reload. The EventBus registration lasts until onDestroy.
 */
package com.pelveno.minhanhui.ui.activity.index;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.dao.NoticeData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.index.NoticeAdapter;
import com.pelveno.minhanhui.ui.popupwindow.MsgPop;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeActivity extends BaseActivity {

    private SmartRefreshLayout srl;
    private CommonRecycleView rv;
    private List<NoticeData> noticeDatas = new ArrayList<>();
    private NoticeAdapter adapter;
    private MsgPop pop;
    private int page = 1;

    @Override
    protected Object initLayout() {
        return R.layout.activity_notice;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Paired with unregister in onDestroy; handleEvent receives events only while registered.
        EventBus.getDefault().register(this);

        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = SPUtils.get(this, "access_token", "").toString();
        toolBar(true, "消息", false);
        srl = findViewById(R.id.activity_notice_srl);
        rv = findViewById(R.id.activity_notice_rv);

        adapter = new NoticeAdapter(noticeDatas, this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setEmpty(findViewById(R.id.empty_view_root));
        rv.setAdapter(adapter);

        srl.setOnRefreshListener(refreshLayout -> initData());
        srl.setOnLoadMoreListener(refreshLayout -> loadMore());
        // Further pages load only on an explicit pull-up, not automatically at the end of the
        // list.
        srl.setEnableAutoLoadMore(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap wrap) {
        // Only event type "5" reloads, and other types are ignored. The handler runs on the main
        // thread, so it can touch the adapter directly.
        if (wrap.getEventType().equals("5")) initData();
    }

    @Override
    protected void initData() {
        // Clears before requesting so that a reload replaces the list rather than appending to it.
        noticeDatas.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        getMsgList();
    }

    private void getMsgList() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("keywords", "");
        map.put("page", String.valueOf(page));
        map.put("limit", "10");

        mRetrofitInterface.getMsgList(map)
                .enqueue(new Callback2<PageResult<NoticeData>>(srl) {
                    @Override
                    public void fail(String err) {
                        // Undoes loadMore's increment so the next pull-up asks for the same page.
                        if (page > 1) page--;
                        T.showShort(NoticeActivity.this, err);
                    }

                    @Override
                    public void success(PageResult<NoticeData> body) {
                        // Each page is appended. With a limit of 10, page 3 adds messages 21 to 30
                        // after the first twenty.
                        noticeDatas.addAll(body.getItems());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void updateToken() {
                        getMsgList();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        // Runs before super.onPause, so the read request is sent every time the screen is left,
        // including when it is finishing.
        read();
        super.onPause();
    }

    /**
     * 已读
     */
    private void read() {
        // Nothing is sent when no messages are loaded.
        if (noticeDatas.size() == 0) {
            return;
        }

        IdentityHashMap<String, String> map = new IdentityHashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);

        // 每个 msg_id[] 用新的 String 实例，IdentityHashMap 才能保留多个同名键
        for (NoticeData data : noticeDatas) {
            map.put(new String("msg_id[]"), data.getId());
        }

        mRetrofitInterface.readMsgById(BaseRetrofit.getIdentityMap(map))
                .enqueue(new Callback2<Object>() {
                    @Override
                    public void fail(String err) {
                        T.showShort(NoticeActivity.this, err);
                    }

                    // The response body is not used; only failures are shown.
                    @Override
                    public void success(Object body) {
                    }

                    @Override
                    public void updateToken() {
                        // Resends the request for whatever messages are loaded at that moment,
                        // after token renewal.
                        read();
                    }
                });


    }

    private void loadMore() {
        page++;
        getMsgList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


}
