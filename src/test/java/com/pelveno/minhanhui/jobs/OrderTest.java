/*
 * Robolectric tests of the order flows for customers and dealers against the shared test server,
 * checked through both the order lists and the server's orders table. The tests cover listing by
 * status, paying, cancelling, confirming receipt, deleting, searching, order details, dealer price
 * changes by discount with their limits, final payment, recording the amount paid, and fragment
 * recreation. Orders are referred to by index into the server's orders table, and f() and no()
 * read their current values, so assertions follow server state as it changes. A last test calls
 * the API interfaces directly through answer() and body() to check that the server refuses
 * disallowed status changes.
 */
package com.pelveno.minhanhui.jobs;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.mine.JssAdminActivity;
import com.pelveno.minhanhui.ui.activity.mine.OrderActivity;
import com.pelveno.minhanhui.ui.activity.order.OrderFinishActivity;
import com.pelveno.minhanhui.ui.activity.order.OrderInfoDealerActivity;
import com.pelveno.minhanhui.ui.activity.order.SelectDiscountActivity;
import com.pelveno.minhanhui.ui.fragment.index.OrderFragment;

import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.Result;
import com.pelveno.minhanhui.network.api.api;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    /**
     * Reads the order at that table index afresh on each call; String.valueOf turns a missing
     * value into "null", not an exception.
     */
    private String f(int order, String key) {
        return String.valueOf(server.rows("orders").get(order).get(key));
    }

    private String no(int order) {
        return f(order, "order_no");
    }

    /**
     * Scrolls to each adapter position and idles so that the holder is bound, because a
     * RecyclerView only lays out visible rows; fails the test when no row contains the text.
     */
    private static View row(RecyclerView rv, String text) {
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            idle(100);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(p);
            if (h != null && texts(h.itemView).contains(text)) return h.itemView;
        }
        fail("no row " + text);
        return null;
    }

    private static void tap(RecyclerView rv, String text, int button) {
        click(row(rv, text).findViewById(button));
    }

    /**
     * Unlike the window lookup in the Mine tests, this takes the PopupWindow Robolectric last
     * recorded for the application.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void popSure() {
        click(popup().findViewById(R.id.pop_delete_order_sure));
    }

    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    private RecyclerView customerOrders(String mobile) {
        login(mobile);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_order));
        return main.findViewById(R.id.fragment_order_rv);
    }

    /**
     * Reaches the order centre from the dealer-admin screen and waits until all six seeded orders
     * are listed.
     */
    private RecyclerView dealerOrders() {
        login(DEALER);
        JssAdminActivity admin = open(JssAdminActivity.class, null);
        click(admin.findViewById(R.id.activity_jss_admin_user_order));
        OrderActivity orders = open(OrderActivity.class, shadowOf(admin).getNextStartedActivity());
        RecyclerView rv = orders.findViewById(R.id.fragment_order_rv);
        waitFor(() -> count(rv) == 6);
        return rv;
    }

    /**
     * Gets the hosting activity from a view's context, which must be an Activity itself, not a
     * wrapper.
     */
    private static Activity host(View v) {
        return (Activity) v.getContext();
    }

    /** J16: list by status (after the tab was left and rebuilt), pay, cancel, confirm receipt, delete, search. */
    @Test
    public void customerManagesOrders() {
        // The test leaves the order tab and comes back, so the list checked below is the rebuilt
        // one.
        Activity main = host(customerOrders(CUSTOMER));
        click(main.findViewById(R.id.include_bottom_bar_mine));
        click(main.findViewById(R.id.include_bottom_bar_order));
        RecyclerView rv = main.findViewById(R.id.fragment_order_rv);
        TabLayout tabs = host(rv).findViewById(R.id.fragment_order_tab);
        tabs.getTabAt(1).select();
        // Tab 1 lists two orders; only order 0 offers the pay button.
        waitFor(() -> count(rv) == 2 && texts(rv).contains(no(1)));
        assertTrue(row(rv, no(0)).findViewById(R.id.adapter_order_user_pay).isShown());
        assertFalse(row(rv, no(1)).findViewById(R.id.adapter_order_user_pay).isShown());
        tap(rv, no(0), R.id.adapter_order_user_pay);
        popSure();
        waitFor(() -> f(0, "is_paid").equals("1"));
        // After paying, a second popup tells the user the order waits for dealer review, and it
        // too is confirmed.
        assertTrue(texts(popup()).contains("待经销商审核"));
        popSure();
        tap(rv, no(1), R.id.adapter_order_close);
        popSure();
        // Cancelling sets status "5" and takes the order off this tab, leaving one row.
        waitFor(() -> f(1, "status").equals("5") && count(rv) == 1);
        // The server ships order 2 so that the shipped tab holds two orders, one of which can be
        // confirmed.
        server.shipOrder(f(2, "id"));
        tabs.getTabAt(3).select();
        waitFor(() -> count(rv) == 2);
        tap(rv, no(2), R.id.adapter_order_sure);
        waitFor(() -> f(2, "status").equals("4") && count(rv) == 1);
        tabs.getTabAt(4).select();
        waitFor(() -> count(rv) == 1 && texts(rv).contains(no(2)));
        tap(rv, no(2), R.id.adapter_order_delete_order);
        popSure();
        // Deleting marks user_deleted "1" on the server rather than removing the row, and the
        // finished tab becomes empty.
        waitFor(() -> f(2, "user_deleted").equals("1") && count(rv) == 0);
        tabs.getTabAt(0).select();
        waitFor(() -> count(rv) == 2);
        ((EditText) host(rv).findViewById(R.id.include_search_notice_et)).setText("铁艺书架");
        click(host(rv).findViewById(R.id.include_search_notice_search));
        waitFor(() -> count(rv) == 1 && texts(rv).contains(no(3)));
    }

    /** J17: one order's details, discount included. */
    @Test
    public void orderDetails() {
        // This customer's orders include order 5, whose details show a discounted price.
        RecyclerView rv = customerOrders("13800000003");
        waitFor(() -> texts(rv).contains(no(5)));
        tap(rv, no(5), R.id.adapter_order_show_info);
        OrderFinishActivity d = open(OrderFinishActivity.class, shadowOf(host(rv)).getNextStartedActivity());
        waitFor(() -> texts(d).contains("真皮单人椅"));
        for (String s : new String[]{"待支付", no(5), "1599.00", "1359.00", "8.5折", "无备注", "李先生  13800000003", "福建省厦门市思明区中山路8号"})
            assertTrue(s, texts(d).contains(s));
    }

    private SelectDiscountActivity discountScreen(OrderInfoDealerActivity info) {
        click(info.findViewById(R.id.activity_order_dealer_info_select_pass));
        // The discount screen is opened for a result, so its intent is taken from the for-result
        // queue.
        return open(SelectDiscountActivity.class, shadowOf(info).getNextStartedActivityForResult().intent);
    }

    /**
     * Hands the finished discount screen's result code and data to the order screen, as the system
     * would on return.
     */
    private static void back(OrderInfoDealerActivity info, SelectDiscountActivity sd) {
        ShadowActivity s = shadowOf(sd);
        assertTrue(sd.isFinishing());
        shadowOf(info).receiveResult(sd.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** J18: dealer takes the final payment of a completed order, changes a price by discount (picked again on the original price, then kept), confirms the amount paid, cancels an order. */
    @Test
    public void dealerManagesOrders() {
        RecyclerView rv = dealerOrders();
        // Order 4 is completed but not fully paid, so the dealer can take the final payment from
        // its row.
        View pay = row(rv, no(4)).findViewById(R.id.adapter_order_pay);
        assertTrue(pay.isShown());
        click(pay);
        waitFor(() -> f(4, "pay_status").equals("1") && "尾款支付成功！".equals(ShadowToast.getTextOfLatestToast()));
        tap(rv, no(0), R.id.adapter_order_change_price);
        OrderInfoDealerActivity info = open(OrderInfoDealerActivity.class, shadowOf(host(rv)).getNextStartedActivity());
        waitFor(() -> texts(info).contains("￥ 899"));
        assertFalse(texts(info).contains("暂无收货地址"));
        SelectDiscountActivity sd = discountScreen(info);
        ((EditText) sd.findViewById(R.id.activity_select_discount_)).setText("90");
        click(sd.findViewById(R.id.activity_select_discount_sure));
        back(info, sd);
        sd = discountScreen(info);
        ((EditText) sd.findViewById(R.id.activity_select_discount_)).setText("85");
        // 899 at 85% gives 899 × 0.85 = 764.15, shown in the price field as soon as the discount
        // is typed.
        assertEquals("764.15", ((EditText) sd.findViewById(R.id.activity_select_discount_price)).getText().toString());
        click(sd.findViewById(R.id.activity_select_discount_sure));
        back(info, sd);
        sd = discountScreen(info);
        // The third visit confirms without typing, which keeps the discount chosen before, 85%.
        click(sd.findViewById(R.id.activity_select_discount_sure));
        back(info, sd);
        assertTrue(texts(info).contains("85%") && texts(info).contains("总计：￥764.15"));
        click(info.findViewById(R.id.activity_order_dealer_info_btn));
        waitFor(info::isFinishing);
        // The server stores the discount in tenths: 85% becomes 8.5, with the total 764.15.
        assertEquals("764.15 8.5", f(0, "total_price") + " " + f(0, "discount"));
        waitFor(() -> count(rv) == 3);
        assertTrue(texts(row(rv, no(0))).contains("764.15"));
        tap(rv, no(0), R.id.adapter_order_submit);
        ((EditText) popup().findViewById(R.id.pop_delete_order_et)).setText("764");
        popSure();
        waitFor(() -> f(0, "status").equals("2") && count(rv) == 2);
        // Entering 764 as the amount received moves the order to status "2" with pay_price
        // "764.00".
        assertEquals("764.00", f(0, "pay_price"));
        tap(rv, no(1), R.id.adapter_order_close);
        popSure();
        waitFor(() -> f(1, "status").equals("5") && count(rv) == 1);
    }

    /** J18 rule: the discount stays within 70–99% of a price with cents; a typed price near the 70% floor is sent as typed and accepted by the server. */
    @Test
    public void discountLimits() {
        login(DEALER);
        // Giving order 0 a price with cents, 899.90, checks that the discount maths keeps the
        // cents.
        for (String k : new String[]{"before_update_price", "total_price"}) server.rows("orders").get(0).put(k, "899.90");
        OrderInfoDealerActivity info = open(OrderInfoDealerActivity.class, new Intent().putExtra("order_id", f(0, "id")));
        waitFor(() -> texts(info).contains("￥ 899.90"));
        click(info.findViewById(R.id.activity_order_dealer_info_btn));
        assertEquals("请选择折扣！", ShadowToast.getTextOfLatestToast());
        SelectDiscountActivity sd = discountScreen(info);
        EditText dis = sd.findViewById(R.id.activity_select_discount_), price = sd.findViewById(R.id.activity_select_discount_price);
        // 69 and 100 are each refused with their own toast and leave the discount screen open.
        for (String[] c : new String[][]{{"69", "折扣不可小于70，请重新填写！"}, {"100", "折扣不可超过100，请重新填写！"}}) {
            dis.setText(c[0]);
            click(sd.findViewById(R.id.activity_select_discount_sure));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(sd.isFinishing());
        }
        assertEquals("899.9", price.getText().toString());
        price.requestFocus();
        // Focusing the price field brings up a popup that is confirmed before the price is typed.
        popSure();
        price.setText("629.3");
        // Typing 629.3 sets the discount to "70": 629.3 / 899.9 ≈ 0.6993, which shows as 70.
        assertEquals("70", dis.getText().toString());
        click(sd.findViewById(R.id.activity_select_discount_sure));
        back(info, sd);
        click(info.findViewById(R.id.activity_order_dealer_info_btn));
        waitFor(info::isFinishing);
        // The price is saved as typed, 629.30, with discount 7.0.
        assertEquals("629.30 7.0", f(0, "total_price") + " " + f(0, "discount"));
    }

    /** J18 rule: the order centre keeps one list when it is recreated, as on rotation. */
    @Test
    public void orderCentreRecreated() {
        login(DEALER);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().recreate().get();
        idle(300);
        // Exactly one OrderFragment must exist after recreation.
        assertEquals(1, orders.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OrderFragment).count());
    }

    /**
     * A one-slot array carries the callback's answer out of the anonymous class; success gives
     * "ok", failure gives the server's message.
     */
    private String answer(Call<Result<Object>> call) {
        String[] out = {null};
        call.enqueue(new Callback2<Object>() {
            public void success(Object o) { out[0] = "ok"; }
            public void fail(String msg) { out[0] = msg; }
            public void updateToken() { }
        });
        waitFor(() -> out[0] != null);
        return out[0];
    }

    /**
     * Builds the request body from the current token, the CSRF value and the order's id, then adds
     * extra key-value pairs; kv must have even length.
     */
    private Map<String, RequestBody> body(int order, String... kv) {
        Map<String, String> m = new HashMap<>();
        m.put("access_token", token());
        m.put("_it_csrf", api.CSRF);
        m.put("order_id", f(order, "id"));
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return BaseRetrofit.generateRequestBody(m);
    }

    /** J16/J18 rule: only allowed status changes are offered by the list and accepted by the server. */
    @Test
    public void orderStatusRules() {
        RecyclerView rv = customerOrders(CUSTOMER);
        waitFor(() -> count(rv) == 4);
        for (int b : new int[]{R.id.adapter_order_close, R.id.adapter_order_sure, R.id.adapter_order_delete_order, R.id.adapter_order_user_pay})
            assertFalse(row(rv, no(2)).findViewById(b).isShown());
        assertFalse(row(rv, no(0)).findViewById(R.id.adapter_order_sure).isShown());
        MRetrofitInterface user = RetrofitManager.create(MRetrofitInterface.class);
        // Order 0 is not shipped yet, so the server refuses to confirm receipt.
        assertEquals("订单未发货", answer(user.confirmOrderById(body(0))));
        assertEquals("该订单当前不能删除", answer(user.deleteOrderById("/api/order/delete", body(2))));
        assertEquals("订单不可支付", answer(user.userPay(body(1))));
        login(DEALER);
        MRetrofitDealerInterface dealer = RetrofitManager.create(MRetrofitDealerInterface.class);
        assertEquals("只能修改待支付订单的价格", answer(dealer.modifyOrderPrice(body(2, "total_price", "600"))));
        assertEquals("价格需在原价的7折到原价之间", answer(dealer.modifyOrderPrice(body(0, "total_price", "900"))));
        assertEquals("订单状态已改变", answer(dealer.dealerSubmit(body(3, "pay_price", "100"))));
        assertEquals("请输入收款金额", answer(dealer.dealerSubmit(body(0, "pay_price", "0"))));
        // Checks that none of the refused calls changed the rows: order 0 stays at status 0 and
        // price 899.00, and orders 2 and 3 keep statuses 2 and 3.
        assertEquals("0 899.00 2 3", f(0, "status") + " " + f(0, "total_price") + " " + f(2, "status") + " " + f(3, "status"));
    }
}
