/*
 * Binds each OrderData into a card that shows its goods in a nested list, a status label and a set
 * of action buttons. Which buttons appear depends on the order status and on whether the list is
 * shown to a dealer. A click either opens another screen, shows a confirmation or input popup, or
 * sends a form request through Retrofit. Every request is built the same way: a map holds the
 * stored access token, the CSRF value and the order id, is turned into a body and enqueued with a
 * Callback2. On success the adapter posts an EventBus message of type "3" and does not change its
 * own list, so refreshing is left to whatever subscribes to that event.
 */
package com.pelveno.minhanhui.ui.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.order.OrderFinishActivity;
import com.pelveno.minhanhui.ui.activity.order.OrderInfoDealerActivity;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.ui.popupwindow.ChangeEtPop;
import com.pelveno.minhanhui.ui.popupwindow.DeleteOrderPop;
import com.pelveno.minhanhui.ui.popupwindow.OrderPayTypePop;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class OrderAdapter extends BaseAdapter<OrderData> implements View.OnClickListener {
    /**
     * Shared by every row: a row's delete click stores its order id in this popup before showing
     * it, and confirming calls deleteOrder with that id.
     */
    private DeleteOrderPop deletePop;
    /**
     * Confirming this cancel popup also calls deleteOrder, so cancelling and deleting send the
     * same request to url.
     */
    private DeleteOrderPop quitPop;
    private MRetrofitInterface mRetrofitInterface;
    private MRetrofitDealerInterface mRetrofitDealerInterface;
    private String token;
    private String url;

    Context mContext;
    View mRoot;
    /**
     * Copied from the constructor's isActivity flag; true switches the card to the dealer buttons
     * (change price, submit, final payment) and the dealer delete path.
     */
    private boolean mIsDealer;
    /**
     * Holds only the most recently opened payment-type popup; userPay's callbacks hide this one,
     * so the userPay click must assign it before any request is made.
     */
    OrderPayTypePop orderPayTypePop;

    public OrderAdapter(List<OrderData> dataList, Context context, View rootView, boolean isActivity) {
        super(dataList);
        this.mContext = context;
        this.mRoot = rootView;
        this.mIsDealer = isActivity;


        deletePop = new DeleteOrderPop(mContext, "删除订单", mContext.getString(R.string.content_delete_order));
        quitPop = new DeleteOrderPop(mContext, "取消订单", mContext.getString(R.string.content_quit_order));
        // Both listeners receive the order id that the row which opened the popup set on it.
        deletePop.setBtnListener(orderId -> deleteOrder(orderId));
        quitPop.setBtnListener(orderId -> deleteOrder(orderId));

        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        token = Objects.requireNonNull(SPUtils.get(mContext, "access_token", "")).toString();
        // Chosen once, so an adapter built for dealers sends every delete and cancel to
        // "/api/dealer/order/delete", and any other adapter sends them to "/api/order/delete".
        url = isActivity ? "/api/dealer/order/delete" : "/api/order/delete";
    }

    /**
     * Sends the confirm request for an order; it is bound to tvSure, which the status switch makes
     * visible only for status "3" and a non-dealer adapter.
     */
    private void confirmOrderById(String orderId) {
        Map<String, String> map = new HashMap<>();
        // The token is read from SPUtils on each call, so the retry made from updateToken sends
        // whatever token is stored at that moment.
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("order_id", orderId);
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.confirmOrderById(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String msg) {
                T.showShort(mContext, msg);
            }

            @Override
            public void success(Object result) {
                L.e(new Gson().toJson(result));
                // On success only the refresh event is posted; the row itself is not updated here.
                initData();
            }

            @Override
            public void updateToken() {
                // Re-sends the same request with the same order id, reading the stored token
                // again.
                confirmOrderById(orderId);
            }
        });
    }

    private void deleteOrder(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("order_id", orderId);
        // The interface method takes the path as an argument, so url decides between the dealer
        // and user endpoints.
        mRetrofitInterface.deleteOrderById(url, BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String msg) {
                T.showShort(mContext, msg);
            }

            @Override
            public void success(Object result) {
                T.showShort(mContext, "删除成功！");
                initData();
            }

            @Override
            public void updateToken() {
                deleteOrder(orderId);
            }
        });
    }

    /**
     * Posts a MessageWrap with event type "3" on the default EventBus; the list held by this
     * adapter is not touched here.
     */
    final void initData() {
        MessageWrap messageWrap = new MessageWrap();
        messageWrap.setEventType("3");
        EventBus.getDefault().post(messageWrap);
    }

    /**
     * Sends the dealer's final payment for a completed order, using the row's stored pay_price, so
     * nothing is typed by hand. It is bound to the pay button, which is visible only to dealers
     * for status "4" with pay_status "0".
     */
    private void pay(String orderId, String price) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("order_id", orderId);
        map.put("pay_price", price);
        mRetrofitInterface.pay(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String msg) {
                T.showShort(mContext, msg);
            }

            @Override
            public void success(Object result) {
                T.showShort(mContext, "尾款支付成功！");
                initData();
            }

            @Override
            public void updateToken() {
                pay(orderId, price);
            }
        });
    }

    /**
     * Dealer submit for an unpaid order: payPrice is the text typed into the ChangeEtPop, sent
     * unchanged as pay_price.
     */
    private void submit(String orderId, String payPrice) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("order_id", orderId);
        map.put("pay_price", payPrice);
        mRetrofitDealerInterface.dealerSubmit(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String msg) {
                T.showShort(mContext, msg);
            }

            @Override
            public void success(Object result) {
                T.showShort(mContext, "提交成功！");
                initData();
            }

            @Override
            public void updateToken() {
                submit(orderId, payPrice);
            }
        });
    }

    /**
     * Reports the user's payment for the order. It is called from the OrderPayTypePop created by
     * the userPay button, and both callbacks hide that popup through the shared field.
     */
    final void userPay(String orderId) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("order_id", orderId);
        mRetrofitInterface.userPay(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String msg) {
                T.showShort(mContext, msg);
                // The error message is shown first, then the payment-type popup is closed.
                orderPayTypePop.hide();

            }

            @Override
            public void success(Object result) {
                orderPayTypePop.hide();
                // On success a new notice popup is shown, and the refresh event is posted only
                // when its button is pressed, not right away.
                DeleteOrderPop pop = new DeleteOrderPop(mContext, "待经销商审核", "如果您已经向商家付款，商品将在待发货状态出现，如果在待发货中查找不到订单，请向经销商核实是否下单成功。");
                pop.show(mRoot);
                pop.setBtnListener(s -> initData());
            }

            @Override
            public void updateToken() {
                userPay(orderId);
            }
        });
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_order;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder holder, OrderData data, int position) {
        // A new OrderInfoAdatper is built on every bind, so a recycled card always shows this
        // order's details.
        RecyclerView goodsRecyclerView = holder.getView(R.id.adapter_order_Rv);
        // 设置layoutmanager,adapter
        OrderInfoAdatper orderInfoAdapter = new OrderInfoAdatper(data.getDetails(), mContext);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        goodsRecyclerView.setAdapter(orderInfoAdapter);
        goodsRecyclerView.setClickable(false);
        goodsRecyclerView.setFocusable(false);
        goodsRecyclerView.setEnabled(false);
        TextView state = holder.getView(R.id.adapter_order_state);
        TextView tvOrderId = holder.getView(R.id.adapter_order_id);
        TextView tvOrderTime = holder.getView(R.id.adapter_order_time);
        TextView tvOrderPrice = holder.getView(R.id.adapter_order_price);
        tvOrderId.setText(data.getOrder_no());
        tvOrderTime.setText(data.getCreated_at_cn());
        tvOrderPrice.setText(data.getTotal_price());
        TextView tvSure = holder.getView(R.id.adapter_order_sure);
        TextView tvQuit = holder.getView(R.id.adapter_order_close);
        TextView tvConfirm = holder.getView(R.id.adapter_order_submit);
        TextView tvDelete = holder.getView(R.id.adapter_order_delete_order);
        TextView tvChangePrice = holder.getView(R.id.adapter_order_change_price);
        TextView showInfo = holder.getView(R.id.adapter_order_show_info);
        TextView pay = holder.getView(R.id.adapter_order_pay);
        TextView userPay = holder.getView(R.id.adapter_order_user_pay);
        // showInfo and pay are reset before the switch because views are recycled. Every listed
        // status then sets each other button itself. A status outside "0", "1", "2", "3", "4" and
        // "7" leaves those buttons and the state text as the previous binding left them.
        showInfo.setVisibility(View.VISIBLE);
        pay.setVisibility(View.GONE);

        // Example: for status "0", a dealer sees change price, cancel and submit, and the details
        // button is hidden. A user whose is_paid is "0" sees cancel, pay and details instead.
        switch (data.getStatus()) {
            case "0": //未付款
                state.setText("待支付");
                state.setTextColor(mContext.getResources().getColor(R.color.main_color_red));
                tvChangePrice.setVisibility(mIsDealer ? View.VISIBLE : View.GONE);
                tvQuit.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(mIsDealer ? View.VISIBLE : View.GONE);
                // userPay needs both a non-dealer adapter and is_paid equal to "0"; any other
                // is_paid value hides it.
                userPay.setVisibility(!mIsDealer && data.getIs_paid().equals("0") ? View.VISIBLE : View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                // This overrides the reset above: dealers get no details button for unpaid orders.
                showInfo.setVisibility(mIsDealer ? View.GONE : View.VISIBLE);
                break;
            case "1":  //已付款
                state.setText("已支付");
                state.setTextColor(mContext.getResources().getColor(R.color.main_color));
                showInfo.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                tvChangePrice.setVisibility(View.GONE);
                tvQuit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                userPay.setVisibility(View.GONE);
                break;
            case "2": //确认支付
                state.setText("确认支付");
                state.setTextColor(mContext.getResources().getColor(R.color.main_color));
                tvChangePrice.setVisibility(View.GONE);
                showInfo.setVisibility(View.VISIBLE);
                tvQuit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                userPay.setVisibility(View.GONE);
                tvSure.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                break;
            case "3":   //已发货
                state.setText("已发货");
                state.setTextColor(mContext.getResources().getColor(R.color.main_color));
                showInfo.setVisibility(View.VISIBLE);
                // Only users get the confirm button for a shipped order; clicking it calls
                // confirmOrderById.
                tvSure.setVisibility(mIsDealer ? View.GONE : View.VISIBLE);
                tvDelete.setVisibility(View.GONE);
                tvChangePrice.setVisibility(View.GONE);
                tvQuit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                userPay.setVisibility(View.GONE);
                break;
            case "4": //交易完成
                state.setText("已完成");
                tvChangePrice.setVisibility(View.GONE);
                tvQuit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                userPay.setVisibility(View.GONE);
                state.setTextColor(mContext.getResources().getColor(R.color.main_font_color_1));
                showInfo.setVisibility(View.VISIBLE);
                // Among the listed statuses, only the completed one shows the delete button.
                tvDelete.setVisibility(View.VISIBLE);
                // Example: a dealer viewing status "4" with pay_status "0" sees the pay button;
                // with any other pay_status, or as a user, it stays hidden.
                pay.setVisibility(mIsDealer && data.getPay_status().equals("0") ? View.VISIBLE : View.GONE);
                tvSure.setVisibility(View.GONE);
                break;
            case "7": //待发货
                state.setText("待发货");
                state.setTextColor(mContext.getResources().getColor(R.color.main_font_color_6));
                showInfo.setVisibility(View.VISIBLE);
                tvSure.setVisibility(View.GONE);
                tvChangePrice.setVisibility(View.GONE);
                tvQuit.setVisibility(View.GONE);
                tvConfirm.setVisibility(View.GONE);
                userPay.setVisibility(View.GONE);
                tvDelete.setVisibility(View.GONE);
                break;
        }
        // Listeners are reassigned on every bind and capture this row's data, so a recycled view
        // always acts on the order it currently shows.
        tvQuit.setOnClickListener(v -> {
            // The shared popup is given this row's id just before it is shown, and its listener
            // reads the id back when confirmed.
            quitPop.setOrderId(data.getId());
            quitPop.show(mRoot);
        });
        tvDelete.setOnClickListener(v -> {
            deletePop.setOrderId(data.getId());
            deletePop.show(mRoot);
        });
        tvChangePrice.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderInfoDealerActivity.class);
            intent.putExtra("order_id", data.getId());
            L.e(data.getId() + "adapter id");
            mContext.startActivity(intent);
        });
        showInfo.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, OrderFinishActivity.class);
            // OrderFinishActivity receives the dealer flag under "IS_ACTIVITY" together with the
            // order id.
            intent.putExtra("IS_ACTIVITY", mIsDealer);
            intent.putExtra("order_id", data.getId());
            mContext.startActivity(intent);
        });
        tvSure.setOnClickListener(v -> {
            confirmOrderById(data.getId());
        });
        tvConfirm.setOnClickListener(v -> {
            // A fresh input popup is created for each click. The text it passes back becomes the
            // submitted pay_price, and the popup closes right after the request is enqueued,
            // before the response arrives.
            ChangeEtPop pop = new ChangeEtPop(mContext, 4);
            pop.show(mRoot);
            pop.setBtnListener(s -> {
                submit(data.getId(), s);
                pop.hide();
            });
        });
        pay.setOnClickListener(v -> {

            // Sends the stored pay_price unchanged, with no confirmation step before the request.
            pay(data.getId(), data.getPay_price());

        });
        userPay.setOnClickListener(v -> {
            // Replaces the shared orderPayTypePop on each click, so userPay's callbacks hide the
            // popup opened most recently.
            orderPayTypePop = new OrderPayTypePop(mContext, () -> userPay(data.getId()));
            orderPayTypePop.show(mRoot);
        });
    }

    @Override
    public void onClick(View v) {

    }
}
