/*
 * Shows the hot keyword list, fetched once from the server when the view is built. The request
 * carries no token or other parameters. A successful reply replaces the list in place, and a token
 * refresh repeats the request.
 */
package com.pelveno.minhanhui.ui.fragment.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.ui.adapter.index.KeySearchAdapter;
import com.pelveno.minhanhui.ui.fragment.BaseFragment;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索
 */
public class HotKeywordSearchFragment extends BaseFragment {

    private List<String> list = new ArrayList<>();
    private KeySearchAdapter adapter;
    private MRetrofitInterface mRetrofitInterface;

    @Override
    protected int setContentView() {
        return R.layout.fragment_search_list;
    }

    @Override
    protected void initView() {
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        RecyclerView rv = findViewById(R.id.fragment_search_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new KeySearchAdapter(list, getContext());
        adapter.setEditText("");
        rv.setAdapter(adapter);
        // Loaded only here, not on resume, unlike the history list.
        getHotKeywords();
    }

    @Override
    protected void lazyLoad() {
    }

    private void getHotKeywords() {
        mRetrofitInterface.getHotKeywords().enqueue(new Callback2<List<String>>() {
            @Override
            public void success(List<String> data) {
                // Cleared before adding, so a null reply shows an empty list.
                list.clear();
                if (data != null) list.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                // A reply arriving after detach finds no context, and no message is shown.
                if (getContext() != null) T.showShort(getContext(), msg);
            }

            @Override
            public void updateToken() {
                // Repeats the same request after a token refresh.
                getHotKeywords();
            }
        });
    }
}
