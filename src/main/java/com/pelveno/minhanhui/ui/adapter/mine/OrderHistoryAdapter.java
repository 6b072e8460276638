/*
 * Shows one order per row: a nested list of the order's detail items, plus the order number, total
 * price and status text. The status code decides the status colour and which time appears in the
 * row.
 */
package com.pelveno.minhanhui.ui.adapter.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.ui.adapter.order.OrderInfoAdatper;

import java.util.List;

/**
 * 订单记录
 */
public class OrderHistoryAdapter extends BaseAdapter<OrderData> {
    private Context mContext;

    public OrderHistoryAdapter(List<OrderData> data, Context context) {
        super(data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder holder, OrderData data, int position) {
        RecyclerView order_Rv = holder.getView(R.id.adapter_order_Rv);
        // A new layout manager and OrderInfoAdatper are created on every bind, so the nested list
        // always shows the current order's details.
        order_Rv.setLayoutManager(new LinearLayoutManager(mContext));
        OrderInfoAdatper orderInfoAdatper = new OrderInfoAdatper(data.getDetails(), mContext);
        order_Rv.setAdapter(orderInfoAdatper);

        TextView order_state = holder.getView(R.id.adapter_order_state);
        TextView order_id = holder.getView(R.id.adapter_order_id);
        TextView order_time = holder.getView(R.id.adapter_order_time);
        TextView order_price = holder.getView(R.id.adapter_order_price);
        order_id.setText(data.getOrder_no());
        order_price.setText(data.getTotal_price());
        order_state.setText(data.getStatus_cn());
        // Colour and time are reset before the switch because rows are reused. Statuses the switch
        // does not cover (anything except "0", "1" and "4") keep the default colour and show an
        // empty time.
        order_state.setTextColor(mContext.getResources().getColor(R.color.main_font_color_1));
        order_time.setText("");
        // getStatus must not return null, because switching on a null String throws a
        // NullPointerException.
        switch (data.getStatus()) {
            // Unpaid orders show the status in red with the creation time.
            case "0": //去付款
                order_state.setTextColor(mContext.getResources().getColor(R.color.main_color_red));
                order_time.setText(data.getCreated_at_cn());
                break;
            case "1": //已付款
                // Paid orders show the status in the main colour with the payment time.
                order_state.setTextColor(mContext.getResources().getColor(R.color.main_color));
                order_time.setText(data.getPay_time_cn());
                break;
            case "4": //已收货
                // Received orders keep the default colour and show the confirmation time.
                order_time.setText(data.getConfirm_time_cn());
                break;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_order_history;
    }

    @Override
    public void onClick(View view) {

    }
}
