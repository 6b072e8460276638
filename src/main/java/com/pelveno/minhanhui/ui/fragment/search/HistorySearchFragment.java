/*
 * Shows the signed-in user's search history, reloaded from the server on every onResume and
 * whenever an EventBus MessageWrap of type "8" arrives. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy, so events reach it for its whole lifetime. No request is
 * made while no token is stored. Each successful reply replaces the list in place, and the adapter
 * was built on that same list.
 */
package com.pelveno.minhanhui.ui.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.SearchHistoryData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.adapter.index.SearchHistoryAdapter;
import com.pelveno.minhanhui.ui.fragment.BaseFragment;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 历史搜索
 */
public class HistorySearchFragment extends BaseFragment {

    private List<SearchHistoryData> list = new ArrayList<>();
    private SearchHistoryAdapter adapter;
    /**
     * Assigned in initView; getHistory dereferences it.
     */
    private MRetrofitInterface mRetrofitInterface;

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        RecyclerView rv = findViewById(R.id.fragment_search_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SearchHistoryAdapter(list, getContext());
        rv.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns to the foreground, so the list reflects searches
        // made since it was last shown.
        getHistory();
    }

    /**
     * Delivered on the main thread, so the adapter can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap messageWrap) {
        // Only event type "8" triggers a reload; other types are ignored.
        if (messageWrap.getEventType().equals("8")) {
            getHistory();
        }
    }

    private void getHistory() {
        String token = SPUtils.get(getContext(), "access_token", "").toString();
        // An empty stored token skips the request and leaves the current list unchanged.
        if (token.equals("")) return;
        Map<String, String> map = new HashMap<>();
        map.put("access_token", token);
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.getSearchHistory(map).enqueue(new Callback2<List<SearchHistoryData>>() {
            @Override
            public void success(List<SearchHistoryData> data) {
                // Cleared before adding, so a null reply leaves the list empty.
                list.clear();
                if (data != null) list.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                // getContext is null once the fragment is detached; a late reply then shows
                // nothing.
                if (getContext() != null) T.showShort(getContext(), msg);
            }

            @Override
            public void updateToken() {
                // Repeats the request, which reads the stored token again.
                getHistory();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so the bus stops delivering to this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
