/*
 * Tests the cart, sharing and checkout journeys through the main screen's cart tab, goods details,
 * share popups, the clipboard and the order screen. cart logs a user in, opens the cart tab, waits
 * for both seeded lines and keeps the activity in main for later intent checks. line looks up
 * either a visible row's view or the server's carts row. Sharing is checked through the system
 * clipboard, and a code pasted there is acted on when MainActivity opens. ShoppingBoxFragment's
 * static selection set is cleared before each test so ticks do not leak from one test into the
 * next.
 */
package com.pelveno.minhanhui.jobs;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.ClipLateData;
import com.pelveno.minhanhui.ui.activity.index.GoodsInfoActivity;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.index.ShareImgActivity;
import com.pelveno.minhanhui.ui.activity.mine.ReceivingAddressActivity;
import com.pelveno.minhanhui.ui.activity.order.OrderInfoActivity;
import com.pelveno.minhanhui.ui.fragment.index.ShoppingBoxFragment;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends AppTest {

    /**
     * Set by cart and by goodsCodeOnceAndWrongCode; tests read started intents from it, so one of
     * these must run first.
     */
    private MainActivity main;

    @Before
    public void clearSelection() {
        ShoppingBoxFragment.positionSet.clear();
    }

    /** J11: selected lines make the total, quantity changes reach it and the server, a line opens its goods, delete removes lines. */
    @Test
    public void manageCart() {
        View box = cart(CUSTOMER);
        TextView total = box.findViewById(R.id.activity_shopping_box_total_price);
        click(line(box, 0, R.id.adapter_shopping_box_cb_rl));
        assertEquals("1798.0", total.getText().toString());
        click(line(box, 0, R.id.adapter_shopping_box_btn_plus));
        edited();
        assertEquals("3", line("2").get("num"));
        assertEquals("2697.0", total.getText().toString());
        click(box.findViewById(R.id.activity_shopping_box_all_check));
        waitFor(() -> "3977.0".equals(total.getText().toString()));
        // Tapping a line's body opens its goods and passes goods_id as a string extra.
        click(line(box, 1, R.id.adapter_shopping_box_root));
        Intent goods = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsInfoActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("1", goods.getStringExtra("goods_id"));
        // The toolbar's right button switches to edit mode, where the submit button deletes the
        // ticked lines instead of checking out.
        click(box.findViewById(R.id.include_tool_right_btn));
        assertEquals("删除", ((TextView) box.findViewById(R.id.activity_shopping_box_submit)).getText().toString());
        click(line(box, 0, R.id.adapter_shopping_box_cb_rl));
        click(box.findViewById(R.id.activity_shopping_box_submit));
        waitFor(() -> line("2") == null && !texts(box).contains("新中式茶几"));
        assertTrue(texts(box).contains("北欧实木餐桌"));
    }

    /** J11: quantities stay within 1..stock, a SKU change is stored with its price, out-of-stock SKUs can't be chosen. */
    @Test
    public void quantityAndSkuRules() {
        View box = cart(CUSTOMER);
        // Reducing a quantity of 1 must leave the server line at 1.
        click(line(box, 1, R.id.adapter_shopping_box_btn_reduce));
        idle(500);
        assertEquals("1", line("1").get("num"));
        click(line(box, 1, R.id.adapter_shopping_box_category));
        View pop = popup();
        waitFor(() -> find(pop, "1.4米") != null);
        String hash = line("1").get("hash").toString();
        // Choosing the other size shows that SKU's price of 1280, not 1680.
        click(find(pop, "1.6米"));
        assertTrue(texts(pop).contains("1280") && !texts(pop).contains("1680"));
        click(find(pop, "1.4米"));
        // Starting from 1, four presses reach 5 and the fifth is refused with the stock toast, so
        // 5 is the most this SKU allows.
        for (int i = 0; i < 5; i++) click(pop.findViewById(R.id.pop_my_shopping_box_category_plus));
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        click(pop.findViewById(R.id.pop_my_shopping_box_category_sure));
        // Confirming stores both the new quantity and a new hash for the chosen SKU on the server
        // line.
        waitFor(() -> "5".equals(line("1").get("num")) && !hash.equals(line("1").get("hash")));
        waitFor(() -> texts(box).contains("1.4米"));
        click(line(box, 1, R.id.adapter_shopping_box_btn_plus));
        idle(500);
        assertEquals("5", line("1").get("num"));
        click(line(box, 1, R.id.adapter_shopping_box_cb_rl));
        // 5 pieces of the new SKU give 7400.0, which is 1480 each.
        assertEquals("7400.0", ((TextView) box.findViewById(R.id.activity_shopping_box_total_price)).getText().toString());
    }

    /** J12: the selected lines are shared to WeChat and copied as a code the server keeps. */
    @Test
    public void shareCartCode() {
        View box = cart(CUSTOMER);
        // The copied text is built from the server's share row, using its stored code and the
        // names of the shared goods, here only goods 3.
        String copied = copyCartCode(box);
        Map<String, Object> share = server.rows("shares").get(0);
        assertEquals("复Zhi这行话~" + share.get("code") + "~转移至【闽航汇app】,【生成购物车:[新中式茶几]  】", copied);
        assertEquals("3", ((Map<?, ?>) ((List<?>) share.get("items")).get(0)).get("goods_id"));
    }

    /** J13: a goods poster with its QR code is shared to Moments, and the goods code is copied; nothing to share before the goods load. */
    @Test
    public void shareGoods() {
        login(CUSTOMER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GoodsInfoActivity info;
        synchronized (server) { // the server answers once the block ends
            info = open(GoodsInfoActivity.class, new Intent(app, GoodsInfoActivity.class).putExtra("goods_id", "3"));
            click(info.findViewById(R.id.activity_goods_info_share));
            // Tapping share before the goods arrive must open no popup at all.
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        }
        waitFor(() -> texts(info).contains("新中式茶几"));
        click(info.findViewById(R.id.activity_goods_info_share));
        View pop = popup();
        click(pop.findViewById(R.id.pop_share_code));
        assertEquals("复Zhi这行话~MH000003~转移至【闽航汇app】,【新中式茶几】", clip());
        click(pop.findViewById(R.id.pop_share_wechat_moment));
        ShareImgActivity poster = open(ShareImgActivity.class, shadowOf(info).getNextStartedActivity());
        // The poster is ready once its QR image has a drawable; sharing reports success and closes
        // the poster screen.
        waitFor(() -> ((ImageView) poster.findViewById(R.id.activity_share_img_qrcode)).getDrawable() != null);
        TextView share = poster.findViewById(R.id.share);
        assertEquals("分享到朋友圈", share.getText().toString());
        click(share);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(poster.isFinishing());
    }

    /** J14: the sharer's own copy is left alone; pasted elsewhere, the cart code adds the shared lines to the reader's cart and shows the cart tab. */
    @Test
    public void openCartCode() {
        String code = copyCartCode(cart(CUSTOMER));
        open(MainActivity.class, null);
        idle(500);
        assertEquals("2", line("2").get("num"));
        // Another user then opens the main screen with the code pasted. The cart tab is selected
        // and goods 3 is added for user 3 with the shared quantity 2. After that the clipboard
        // holds empty text and no ClipLateData row remains.
        setClip(code);
        login("13800000003");
        MainActivity other = open(MainActivity.class, null);
        waitFor(() -> ((CompoundButton) other.findViewById(R.id.include_bottom_bar_shopping_box)).isChecked());
        waitFor(() -> texts(box(other)).contains("新中式茶几"));
        Map<String, Object> added = line("3", "3");
        assertEquals("2", added.get("num"));
        assertEquals("", clip());
        assertTrue(LitePal.findAll(ClipLateData.class).isEmpty());
    }

    /** J14: a goods code opens that goods once; a wrong code is refused. */
    @Test
    public void goodsCodeOnceAndWrongCode() {
        setClip("复Zhi这行话~MH000003~转移至【闽航汇app】,【新中式茶几】");
        main = open(MainActivity.class, null);
        // The first open with a goods code starts GoodsInfoActivity; opening again with the same
        // clip starts nothing, so each code is used only once.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent goods = shadowOf(main).getNextStartedActivity();
        GoodsInfoActivity info = open(GoodsInfoActivity.class, goods);
        waitFor(() -> texts(info).contains("新中式茶几"));
        MainActivity again = open(MainActivity.class, null);
        idle(500);
        assertNull(shadowOf(again).getNextStartedActivity());
        // An unknown code yields the invalid-code toast and starts no activity.
        setClip("复Zhi这行话~NOSUCH~转移至【闽航汇app】");
        MainActivity wrong = open(MainActivity.class, null);
        waitFor(() -> "口令无效".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(LitePal.findAll(ClipLateData.class).isEmpty());
    }

    /** J15: check out both lines, selected all just before, with another address and a remark; the server stores the order and empties the cart; the orders tab shows once. */
    @Test
    public void checkOut() {
        View box = cart(CUSTOMER);
        box.findViewById(R.id.activity_shopping_box_all_check).performClick();
        click(box.findViewById(R.id.activity_shopping_box_submit));
        OrderInfoActivity order = open(OrderInfoActivity.class, shadowOf(main).getNextStartedActivity());
        // Both lines are previewed: 2 pieces at 899 plus 1 at 1280 make 3078.00.
        waitFor(() -> texts(order).contains("共2件商品，总计：￥3078.00") && texts(order).contains("王先生"));
        click(order.findViewById(R.id.activity_order_info_address));
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        ReceivingAddressActivity addresses = open(ReceivingAddressActivity.class, pick.intent);
        ViewGroup rows = addresses.findViewById(R.id.activity_receiving_address_rv);
        waitFor(() -> rows.getChildCount() == 2);
        // The row is chosen by its recipient text instead of by its position in the list.
        View other = texts(rows.getChildAt(0)).contains("王女士") ? rows.getChildAt(0) : rows.getChildAt(1);
        click(other.findViewById(R.id.adapter_receiving_address_root));
        assertEquals(901, shadowOf(addresses).getResultCode());
        // Activities built separately do not pass results to each other, so the chooser's result
        // is delivered to the order screen by hand, with the same request intent.
        shadowOf(order).receiveResult(pick.intent, 901, shadowOf(addresses).getResultIntent());
        waitFor(() -> texts(order).contains("王女士"));
        click(order.findViewById(R.id.activity_order_info_bz_box));
        // The remark is typed into a popup and copied to the order screen on confirm.
        View pop = popup();
        ((EditText) pop.findViewById(R.id.pop_delete_order_et)).setText("周末送货");
        click(pop.findViewById(R.id.pop_delete_order_sure));
        assertEquals("周末送货", ((TextView) order.findViewById(R.id.activity_order_info_bz)).getText().toString());
        click(order.findViewById(R.id.activity_order_info_btn));
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent home = shadowOf(order).getNextStartedActivity();
        // Placing the order returns home in a new task, tagged from=order.
        assertEquals("order", home.getStringExtra("from"));
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The order is found by its remark, because the orders table holds other rows too; both
        // cart lines must be gone once it is stored.
        Map<String, Object> stored = server.rows("orders").stream().filter(o -> "周末送货".equals(o.get("remark"))).findFirst().get();
        assertEquals("王女士", stored.get("name"));
        assertEquals("3078.00", stored.get("total_price"));
        assertNull(line("1"));
        assertNull(line("2"));
        // A MainActivity built from the home intent starts on the orders tab. After switching to
        // home, a pause and a resume keep it on home, so the orders tab is forced only once.
        ActivityController<MainActivity> tabs = Robolectric.buildActivity(MainActivity.class, home).setup();
        assertTrue(((CompoundButton) tabs.get().findViewById(R.id.include_bottom_bar_order)).isChecked());
        click(tabs.get().findViewById(R.id.include_bottom_bar_index));
        tabs.pause().resume();
        assertTrue(((CompoundButton) tabs.get().findViewById(R.id.include_bottom_bar_index)).isChecked());
    }

    /** J15: only the selected line is previewed, and without an address the order is refused. */
    @Test
    public void checkOutRules() {
        View box = cart(CUSTOMER);
        // Clearing is_default on every server address leaves checkout with no address chosen.
        for (Map<String, Object> a : server.rows("addresses")) a.put("is_default", "0");
        int orders = server.rows("orders").size();
        click(line(box, 0, R.id.adapter_shopping_box_cb_rl));
        click(box.findViewById(R.id.activity_shopping_box_submit));
        OrderInfoActivity order = open(OrderInfoActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> texts(order).contains("共1件商品，总计：￥1798.00"));
        assertEquals(View.VISIBLE, order.findViewById(R.id.activity_order_info_un_address).getVisibility());
        click(order.findViewById(R.id.activity_order_info_btn));
        assertEquals("请添加收货地址！", ShadowToast.getTextOfLatestToast());
        idle(300);
        // After a short idle, the orders table must not have grown.
        assertEquals(orders, server.rows("orders").size());
    }

    /**
     * Waits for the edit success toast, then resets ShadowToast so a later wait cannot match this
     * old toast, and idles 500 ms.
     */
    private static void edited() {
        waitFor(() -> "修改成功!".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        idle(500);
    }

    /**
     * Leaves main set to the opened activity, and returns only after both seeded goods names
     * appear.
     */
    private View cart(String mobile) {
        login(mobile);
        main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_shopping_box));
        View box = box(main);
        waitFor(() -> texts(box).contains("新中式茶几") && texts(box).contains("北欧实木餐桌"));
        return box;
    }

    /**
     * Returns the view of the first ShoppingBoxFragment among the activity's fragments; without
     * one the test fails.
     */
    private static View box(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof ShoppingBoxFragment) return f.getView();
        throw new AssertionError("no cart");
    }

    /**
     * i counts the RecyclerView's laid-out children, not adapter positions; id is then looked up
     * inside that row.
     */
    private static View line(View box, int i, int id) {
        return ((ViewGroup) box.findViewById(R.id.activity_shopping_box_rv)).getChildAt(i).findViewById(id);
    }

    /**
     * Returns the server carts row with this id, or null once it is deleted.
     */
    private Map<String, Object> line(String id) {
        for (Map<String, Object> c : server.rows("carts")) if (id.equals(c.get("id"))) return c;
        return null;
    }

    /**
     * Returns the carts row for this user and goods pair, or null.
     */
    private Map<String, Object> line(String user, String goods) {
        for (Map<String, Object> c : server.rows("carts")) if (user.equals(c.get("user_id")) && goods.equals(c.get("goods_id"))) return c;
        return null;
    }

    private String copyCartCode(View box) {
        click(box.findViewById(R.id.include_tool_right_btn));
        click(line(box, 0, R.id.adapter_shopping_box_cb_rl));
        click(box.findViewById(R.id.activity_shopping_box_share));
        waitFor(() -> !server.rows("shares").isEmpty());
        View pop = popup();
        click(pop.findViewById(R.id.pop_share_wechat));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        click(pop.findViewById(R.id.pop_share_code));
        return clip();
    }

    /**
     * Fails unless the latest popup is showing, then returns its content.
     */
    private View popup() {
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /**
     * Searches depth first for the first TextView whose whole text equals text; contentEquals
     * compares against the CharSequence directly, so styled text matches too.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns null when nothing was ever copied; otherwise the first item's text, where a null
     * text becomes the string null.
     */
    private String clip() {
        ClipData clip = clipboard().getPrimaryClip();
        return clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
    }

    private void setClip(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("code", text));
    }
}
