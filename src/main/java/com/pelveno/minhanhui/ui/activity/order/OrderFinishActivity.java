/*
 * Shows a read-only detail view of one placed order. The intent supplies an order id and an
 * IS_ACTIVITY flag. initData picks the dealer or regular detail endpoint from that flag and, when
 * the id is non-empty, fetches the order once. On success the response fills the header text views
 * and the labelled info rows, and its line items are appended to the list backing the RecyclerView
 * adapter created in initView.
 */
package com.pelveno.minhanhui.ui.activity.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.order.OrderInfoAdatper;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderFinishActivity extends BaseActivity {
    private TextView user;
    private TextView address;
    private RecyclerView rv;
    private OrderInfoAdatper adapter;
    /**
     * Shared with the adapter by reference, so items are added here in place and then announced
     * with notifyDataSetChanged rather than replaced.
     */
    private List<OrderData.DetailsBean> detailsBeans = new ArrayList<>();
    private CommonInfoList state;
    private CommonInfoList no;
    private CommonInfoList createTime;
    private CommonInfoList time;
    private CommonInfoList beforePrice;
    private CommonInfoList afterPrice;
    private CommonInfoList pass;
    private CommonInfoList relPrice;
    private CommonInfoList bz;
    private String orderId;
    private boolean isActivity;
    private String url;


    /**
     * Posts the access token, CSRF value and order id to whichever path url holds;
     * mRetrofitInterface and url must already be set, which initData does just before calling.
     */
    private void getOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.get(this, "access_token", "").toString());
        params.put("_it_csrf", api.CSRF);
        params.put("order_id", orderId);
        mRetrofitInterface.getOrderInfoById(url, params)
                .enqueue(new Callback2<OrderData>() {
                    @Override
                    public void fail(String msg) {
                        T.showShort(OrderFinishActivity.this, msg);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void success(OrderData result) {
                        if (result != null) {
                            state.setContentText(result.getStatus_cn());
                            no.setContentText(result.getOrder_no());
                            createTime.setContentText(result.getCreated_at_cn());
                            time.setContentText(result.getConfirm_time_cn());
                            beforePrice.setContentText(result.getBefore_update_price());
                            afterPrice.setContentText(result.getAfter_update_price());
                            relPrice.setContentText(result.getTotal_price());
                            // An empty remark is shown as a fixed placeholder text instead of a
                            // blank row.
                            bz.setContentText(result.getRemark().equals("") ? "无备注" : result.getRemark());
                            user.setText(result.getName() + "  " + result.getMobile_phone());
                            address.setText(result.getAddress());
                            // The discount number is shown with the 折 suffix appended, so a
                            // discount of 8 displays as 8折.
                            pass.setContentText(String.valueOf(result.getDiscount()) + "折");
                            detailsBeans.addAll(result.getDetails());
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void updateToken() {
                        // Re-running the whole request reads the access token from SPUtils again,
                        // so a refreshed token stored there is picked up on the retry.
                        getOrderDetail();
                    }
                });
    }


    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "订单详情", false);
        user = findViewById(R.id.activity_order_finish_user);
        address = findViewById(R.id.activity_order_finish_address);
        rv = findViewById(R.id.activity_order_finish_rv);
        state = findViewById(R.id.activity_order_finish_state);
        no = findViewById(R.id.activity_order_finish_id);
        createTime = findViewById(R.id.activity_order_finish_create_time);
        time = findViewById(R.id.activity_order_finish_order_time);
        beforePrice = findViewById(R.id.activity_order_finish_total_price_before);
        afterPrice = findViewById(R.id.activity_order_finish_total_price_after);
        pass = findViewById(R.id.activity_order_finish_order_pass);
        relPrice = findViewById(R.id.activity_order_finish_rel_price);
        bz = findViewById(R.id.activity_order_finish_bz);
        // The adapter is bound to detailsBeans before any request runs, so the success callback
        // only needs to fill that list.
        adapter = new OrderInfoAdatper(detailsBeans, this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        isActivity = getIntent().getBooleanExtra("IS_ACTIVITY", false);
        orderId = getIntent().getStringExtra("order_id");
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();
        // For example, IS_ACTIVITY true queries /api/dealer/order/detail, while a missing extra
        // defaults to false and queries /api/order/detail.
        url = isActivity ? "/api/dealer/order/detail" : "/api/order/detail";
        // An empty order id skips the request, leaving every row and the item list unfilled.
        if (!orderId.equals("")) {
            getOrderDetail();
        }
    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_order_finish;
    }
}
