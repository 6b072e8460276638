/*
 * Shows a paged list of customer records, fetched ten per request. Pull-to-refresh and load-more
 * both end in getCustomerList. Refresh first resets page to 1 through initData, and load-more
 * advances page first. The callback replaces the list for page 1 and appends for later pages. The
 * adapter is built on customerList itself, so the screen changes only by mutating that list and
 * then calling notifyDataSetChanged.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.dao.CustomerData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.mine.CustomerListAdapter;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员列表
 */
public class CustomerListActivity extends BaseActivity {
    private List<CustomerData> customerList = new ArrayList<>();
    private CustomerListAdapter adapter;
    private SmartRefreshLayout sfl;
    /**
     * 1-based number of the page most recently requested; after two load-mores from a fresh
     * refresh it is 3.
     */
    private int page = 1;

    @Override
    protected Object initLayout() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "会员列表", false);
        CommonRecycleView rv = findViewById(R.id.activity_customer_list_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this exact list instance, so customerList must be mutated in place and
        // never reassigned.
        adapter = new CustomerListAdapter(customerList, this);
        rv.setEmpty(findViewById(R.id.empty_view_root));
        rv.setAdapter(adapter);
        sfl = findViewById(R.id.activity_customer_list_sfl);
        // Refresh goes through initData so the page number is reset to 1 before the request.
        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> {
            // The page is bumped before the request; fail steps it back, so a failed load-more can
            // be retried for the same page.
            page++;
            getCustomerList();
        });
    }

    @Override
    protected void initData() {
        page = 1;
        getCustomerList();
    }

    private void getCustomerList() {
        Map<String, String> map = new HashMap<>();
        // The token is re-read from storage on every call, so a retry picks up whatever token is
        // stored at that moment.
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("page", String.valueOf(page));
        map.put("limit", "10");
        mRetrofitDealerInterface.getCustomerList(map).enqueue(new Callback2<PageResult<CustomerData>>(sfl) {
            @Override
            public void success(PageResult<CustomerData> data) {
                // Page 1 replaces the contents; for example page 2 appends its ten items after the
                // first ten.
                if (page == 1) customerList.clear();
                customerList.addAll(data.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String msg) {
                // Undoes the load-more increment; for example, a failed request for page 3 leaves
                // page at 2.
                page--;
                T.showShort(CustomerListActivity.this, msg);
            }

            @Override
            public void updateToken() {
                // Re-issues the request for the current page, reading the stored token afresh.
                getCustomerList();
            }
        });
    }
}
