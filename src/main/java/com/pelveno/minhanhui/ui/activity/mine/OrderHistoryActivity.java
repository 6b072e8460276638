/*
 * Shows a paged list of one user's orders, with user_id taken from the launching Intent, and gets
 * ten orders per page from the dealer API. Pull-to-refresh goes through initData, which empties
 * the list and asks for page 1 again; pull-up goes through loadMore, which asks for the next page.
 * Pages that load are appended to orderDataList, the list the adapter displays, and a failed
 * request moves page back so the same page is asked for next time.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.mine.OrderHistoryAdapter;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderHistoryActivity extends BaseActivity {
    private CommonRecycleView rv;
    private List<OrderData> orderDataList = new ArrayList<>();
    private OrderHistoryAdapter adapter;
    private SmartRefreshLayout sfl;
    private MRetrofitDealerInterface mRetrofitDealerInterface;
    /**
     * The page number is 1-based and is sent as a string in each request.
     */
    private int page = 1;
    private String token, userId;

    @Override
    protected Object initLayout() {
        return R.layout.activity_order_history;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        token = Objects.requireNonNull(SPUtils.get(OrderHistoryActivity.this, "access_token", "")).toString();
        userId=getIntent().getStringExtra("user_id");
        toolBar(true, "交易记录", false);
        rv = findViewById(R.id.activity_order_history_rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderHistoryAdapter(orderDataList, this);
        rv.setEmpty(findViewById(R.id.empty_view_root));
        rv.setAdapter(adapter);

        sfl = findViewById(R.id.activity_order_history_sfl);
        // Refresh reuses initData, so a pull-down resets to page 1 in the same way as the first
        // load.
        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
        // With auto load off, a new page is asked for only on an explicit pull-up, not just by
        // scrolling to the end.
        sfl.setEnableAutoLoadMore(false);
    }

    private void loadMore() {
        // The page is raised before the request, and fail() lowers it again; for example, if page
        // 3 fails, page goes back to 2, so the next pull-up asks for page 3 again.
        page++;
        getCustomerOrder();
    }



    @Override
    protected void initData() {
        // The list is cleared before page 1 is fetched, so a refresh does not add duplicate rows,
        // and the adapter is only told of the change when the new page arrives.
        orderDataList.clear();
        page = 1;
        getCustomerOrder();
    }


    private void getCustomerOrder() {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("page", String.valueOf(page));
        map.put("limit",10+"");
        map.put("user_id",userId);
        mRetrofitDealerInterface.getCustomerOrderList(map)
                .enqueue(new Callback2<PageResult<OrderData>>(sfl) {
                    @Override
                    public void updateToken() {
                        getCustomerOrder();
                    }

                    @Override
                    public void success(PageResult<OrderData> response) {
                        // Items are appended in the order the responses arrive and then the whole
                        // adapter is redrawn.
                        orderDataList.addAll(response.getItems());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(String errorInfo) {
                        page--;
                        T.showShort(OrderHistoryActivity.this, errorInfo);
                    }
                });
    }

}
