/*
 * Robolectric tests of the dealer features: the admin hub, paging of the customer list, a
 * customer's order history, the invitation poster, and the dealer a customer is linked to. Each
 * test logs in as a role, opens an activity and drives it with clicks, simulated drags and
 * permission results. It then checks what is on screen, the latest toast, the clipboard and the
 * intents that were started against the test server's rows. One test also edits `server` rows
 * between steps to make a request fail and then succeed.
 */
package com.pelveno.minhanhui.jobs;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.mine.CreatePosterActivity;
import com.pelveno.minhanhui.ui.activity.mine.CustomerListActivity;
import com.pelveno.minhanhui.ui.activity.mine.GLJssActivity;
import com.pelveno.minhanhui.ui.activity.mine.JssAdminActivity;
import com.pelveno.minhanhui.ui.activity.mine.OrderActivity;
import com.pelveno.minhanhui.ui.activity.mine.OrderHistoryActivity;
import com.pelveno.minhanhui.ui.activity.mine.ShowActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.pelveno.minhanhui.jobs.ShowTest.row;
import static com.pelveno.minhanhui.jobs.ShowTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DealerTest extends AppTest {

    /** J29: the admin hub shows the customer count and code, copies the code and opens customers, orders, shows and poster. */
    @Test
    public void dealerAdminHub() {
        login(DEALER);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_mine));
        click(main.findViewById(R.id.fragment_mine_jss));
        // `started` returns the intent that main launched, and `open` builds the admin activity
        // from it, so the hub gets the same extras a real tap would pass.
        JssAdminActivity admin = open(JssAdminActivity.class, started(main, JssAdminActivity.class));
        // The full screen text is the failure message, so a failed check shows what was displayed.
        assertTrue(texts(admin), texts(admin).contains("2人") && texts(admin).contains("MHH888"));
        click(admin.findViewById(R.id.activity_jss_admin_copy_code));
        assertEquals("MHH888", clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        click(admin.findViewById(R.id.activity_jss_admin_user_order));
        // Only the launch is checked here, and the returned intent is not used.
        started(admin, OrderActivity.class);
        click(admin.findViewById(R.id.activity_jss_admin_user_show));
        started(admin, ShowActivity.class);
        // The first tap asks for storage permission rather than opening the poster. The grant is
        // given to the shadow application and then reported back with the request code the
        // activity last used, so the second tap gets through.
        click(admin.findViewById(R.id.activity_jss_admin_hb));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        admin.onRequestPermissionsResult(shadowOf(admin).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        click(admin.findViewById(R.id.activity_jss_admin_hb));
        started(admin, CreatePosterActivity.class);
        click(admin.findViewById(R.id.activity_jss_admin_user_list));
        // The customer list loads asynchronously, so the name is polled for instead of read at
        // once.
        CustomerListActivity list = open(CustomerListActivity.class, started(admin, CustomerListActivity.class));
        waitFor(() -> texts(list).contains("小王"));
        assertTrue(texts(list).contains("13800000003"));
    }

    /** J29 rule: a next page of customers that failed to load is loaded by the next pull. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void customerPageRetried() throws Exception {
        MRetrofitInterface api = RetrofitManager.create(MRetrofitInterface.class);
        // Registers nine extra customers under code MHH888, with mobiles 13900000010 to
        // 13900000018. Each asks for an SMS code first, then sends back the code the test server
        // issued for that number.
        for (int i = 10; i < 19; i++) {
            // The singleton map is copied into a HashMap because it is immutable and more keys are
            // added below.
            Map<String, String> m = new HashMap<>(Collections.singletonMap("mobile", "139000000" + i));
            api.smsPhone(m).execute();
            m.put("code", server.smsCode(m.get("mobile")));
            m.put("password", "123456");
            m.put("invitation_code", "MHH888");
            api.register(BaseRetrofit.generateRequestBody(m)).execute();
        }
        login(DEALER);
        CustomerListActivity list = open(CustomerListActivity.class, null);
        // The first page is awaited by 13900000017, and 13900000018 is only awaited after the
        // retried pull.
        waitFor(() -> texts(list).contains("13900000017"));
        // Setting review_status to "0" on the first users row makes the next-page request fail
        // with the review-pending toast. Restoring "1" lets the following pull load that same
        // page.
        server.rows("users").get(0).put("review_status", "0");
        pullUp(list.findViewById(R.id.activity_customer_list_sfl));
        waitFor(() -> "经销商资料审核中".equals(ShadowToast.getTextOfLatestToast()));
        server.rows("users").get(0).put("review_status", "1");
        pullUp(list.findViewById(R.id.activity_customer_list_sfl));
        waitFor(() -> texts(list).contains("13900000018"));
    }

    /**
     * Simulates an upward drag of 400 px at x = 100: down at y = 600, then move and up at y = 200.
     * It then idles 300 ms so the load-more request can start and settle.
     */
    private static void pullUp(View v) {
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, a == MotionEvent.ACTION_DOWN ? 600 : 200, 0));
        idle(300);
    }

    /** J30: a customer's order history lists each of their orders with number, total and status. */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void customerOrderHistory() {
        login(DEALER);
        CustomerListActivity list = open(CustomerListActivity.class, null);
        waitFor(() -> texts(list).contains("小王"));
        click(row(list.findViewById(R.id.activity_customer_list_rv), "小王").findViewById(R.id.adapter_customer_list_btn));
        Intent intent = started(list, OrderHistoryActivity.class);
        // The extra is the id the test later matches against each order's user_id.
        assertEquals("2", intent.getStringExtra("user_id"));
        OrderHistoryActivity history = open(OrderHistoryActivity.class, intent);
        int n = 0;
        // Orders of other users must not appear at all. Each of user 2's orders must appear, and
        // it is counted.
        for (Map<String, Object> o : server.rows("orders")) {
            if (!o.get("user_id").toString().equals("2")) {
                assertTrue(!texts(history).contains(o.get("order_no").toString()));
                continue;
            }
            n++;
            // The trailing newline makes the order number match a whole line of text, not the
            // prefix of a longer number.
            waitFor(() -> texts(history).contains(o.get("order_no") + "\n"));
            String shown = texts(row(history.findViewById(R.id.activity_order_history_rv), o.get("order_no").toString()));
            assertTrue(shown, shown.contains(o.get("status_cn") + "\n") && shown.contains(o.get("total_price") + "\n"));
        }
        // Exactly four of the server's orders belong to user 2.
        assertEquals(4, n);
    }

    /** J31: the poster shows the dealer's code and a QR of the server's invitation link; it is saved and shared. */
    @Test
    public void invitationPoster() throws Exception {
        login(DEALER);
        CreatePosterActivity poster = open(CreatePosterActivity.class, null);
        ImageView qr = poster.findViewById(R.id.activity_create_poster_qr);
        // The QR image is set asynchronously, so the test waits until it is a bitmap.
        waitFor(() -> qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(texts(poster).contains("闽航家居 邀请您加入闽航汇\n") && texts(poster).contains("邀请码：MHH888\n"));
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The ARGB pixels are copied out and decoded with ZXing, and HybridBinarizer reduces them
        // to black and white first.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals(server.baseUrl() + "register?invitation_code=MHH888", link);
        click(poster.findViewById(R.id.activity_create_poster_save));
        String saved = ShadowToast.getTextOfLatestToast();
        // "已保存至" is four characters, so substring(4) is the saved path. File.length is 0 for a
        // missing file, so this also proves the file exists.
        assertTrue(saved, saved.startsWith("已保存至") && new File(saved.substring(4)).length() > 0);
        click(poster.findViewById(R.id.activity_create_poster_share));
        // Sharing opens a popup, and its WeChat entry is tapped.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_share_wechat));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /** J32: a customer sees the dealer they are linked to and copies the dealer's invitation code. */
    @Test
    public void linkedDealerCode() {
        login(CUSTOMER);
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_mine));
        click(main.findViewById(R.id.fragment_mine_gl_jss));
        GLJssActivity gl = open(GLJssActivity.class, started(main, GLJssActivity.class));
        // The newline suffixes make the name and the code match whole lines.
        assertTrue(texts(gl), texts(gl).contains("陈经理\n") && texts(gl).contains("MHH888\n"));
        click(gl.findViewById(R.id.adapter_gl_jss_root));
        assertEquals("MHH888", clip());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the first item of the primary clip. getPrimaryClip returns null when nothing was
     * copied, so the call then fails.
     */
    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
