/*
 * Robolectric tests that drive the user-centre screens against the shared test server and check
 * both the screen and the server's rows. These screens include profile settings, phone binding,
 * password change, the Mine tab per role, messages, help and feedback, About, TV QR login and
 * Contact us. Each test logs in through the AppTest helpers, opens a screen, acts on its views and
 * waits for a toast, a finishing activity or a server row. The private helpers at the end read
 * back what the app did: the next started intent, the newest window, the latest toast, rows
 * filtered from the server tables, and raw HTTP bodies.
 */
package com.pelveno.minhanhui.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.index.NoticeActivity;
import com.pelveno.minhanhui.ui.activity.login_register.SelectLoginActivity;
import com.pelveno.minhanhui.ui.activity.mine.AboutActivity;
import com.pelveno.minhanhui.ui.activity.mine.BindingPhoneActivity;
import com.pelveno.minhanhui.ui.activity.mine.ChangePwdActivity;
import com.pelveno.minhanhui.ui.activity.mine.CompanyIntroActivity;
import com.pelveno.minhanhui.ui.activity.mine.ContactUsActivity;
import com.pelveno.minhanhui.ui.activity.mine.HelpActivity;
import com.pelveno.minhanhui.ui.activity.mine.HelpInfoActivity;
import com.pelveno.minhanhui.ui.activity.mine.JssAdminActivity;
import com.pelveno.minhanhui.ui.activity.mine.MineSetActivity;
import com.pelveno.minhanhui.ui.activity.mine.QrCodeSureActivity;
import com.pelveno.minhanhui.ui.activity.mine.ScanActivity;
import com.pelveno.minhanhui.ui.activity.mine.XieYiActivity;
import com.pelveno.minhanhui.ui.activity.mine.YinShiActivity;
import com.pelveno.minhanhui.ui.activity.show.PictureSelectActivity;
import com.pelveno.minhanhui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends AppTest {

    /**
     * A phone number that no seeded account uses; the bind-phone tests move the customer onto it
     * and then look the user up by it.
     */
    private static final String NEW_PHONE = "13900000009";

    /** J20: nickname, avatar, clear cache, change password, bind phone and log out from 个人设置. */
    @Test
    public void settingsEditProfile() throws Exception {
        login(CUSTOMER);
        // Storage permission is granted first so that picking an avatar file is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MineSetActivity set = open(MineSetActivity.class, null);
        assertTrue(texts(set).contains("小王"));
        click(set.findViewById(R.id.activity_mine_set_name));
        // The nickname editor is a window added over the activity, so its views are found through
        // the newest window rather than through the activity.
        View pop = popup();
        ((EditText) pop.findViewById(R.id.pop_delete_order_et)).setText("老王");
        click(pop.findViewById(R.id.pop_delete_order_sure));
        waitFor(() -> "修改成功".equals(toast()));
        assertEquals("老王", user(CUSTOMER).get("nickname"));
        assertTrue(texts(set).contains("老王"));

        // A three-byte file in the app's files dir serves as the picked image; its URI is handed
        // back as the pick result below.
        File img = new File(app.getFilesDir(), "a.png");
        Files.write(img.toPath(), new byte[]{1, 2, 3});
        click(set.findViewById(R.id.activity_mine_set_head));
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result is delivered to the same intent the screen started, as the system would after
        // the user picked the file.
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        waitFor(() -> "上传成功！".equals(toast()));
        // The server stores the uploaded avatar under its uploads path, so the saved URL must
        // start with the base URL plus "uploads/".
        assertTrue(user(CUSTOMER).get("avatar_url").toString().startsWith(server.baseUrl() + "uploads/"));

        // A file placed in the cache dir beforehand lets the test prove that "clear cache" really
        // deletes files, not just shows a toast.
        File cached = new File(app.getCacheDir(), "c.tmp");
        assertTrue(cached.createNewFile());
        click(set.findViewById(R.id.activity_mine_set_clear));
        assertEquals("清除成功", toast());
        assertFalse(cached.exists());

        click(set.findViewById(R.id.activity_mine_set_change_pwd));
        ChangePwdActivity pwd = open(ChangePwdActivity.class, next(set));
        click(pwd.findViewById(R.id.activity_binding_phone_get_code));
        // The SMS code is read from the server once it has issued one, so the test types the real
        // code without any network SMS.
        waitFor(() -> server.smsCode(CUSTOMER) != null);
        type(pwd, R.id.activity_binding_phone_code, server.smsCode(CUSTOMER));
        type(pwd, R.id.activity_binding_phone_pwd, "654321");
        click(pwd.findViewById(R.id.activity_binding_phone_btn));
        waitFor(pwd::isFinishing);
        // The server row holds the password as typed, so the new value can be compared directly.
        assertEquals("654321", user(CUSTOMER).get("password"));

        click(set.findViewById(R.id.activity_mine_set_binding_phone));
        BindingPhoneActivity bind = open(BindingPhoneActivity.class, next(set));
        type(bind, R.id.activity_binding_phone_phone, NEW_PHONE);
        click(bind.findViewById(R.id.activity_binding_phone_get_code));
        waitFor(() -> server.smsCode(NEW_PHONE) != null);
        type(bind, R.id.activity_binding_phone_code, server.smsCode(NEW_PHONE));
        click(bind.findViewById(R.id.activity_binding_phone_btn));
        waitFor(bind::isFinishing);
        assertEquals("绑定成功", toast());
        // The account keeps its id after the phone change: the row found by the new number is
        // still the customer's, with id "2".
        assertEquals("2", user(NEW_PHONE).get("id"));

        // The token is kept before logging out so that the server can be asked afterwards whether
        // it still accepts it.
        String old = token();
        click(set.findViewById(R.id.activity_mine_set_out));
        waitFor(() -> token().isEmpty());
        assertEquals(SelectLoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The old token must now be refused; the server answers with "code":-1 in its JSON body.
        assertTrue(get("api/user/info?access_token=" + old).contains("\"code\":-1"));
    }

    /** J20 rules: a wrong SMS code, another account's phone and a short password are refused. */
    @Test
    public void bindPhoneAndPasswordRules() {
        login(CUSTOMER);
        BindingPhoneActivity bind = open(BindingPhoneActivity.class, null);
        type(bind, R.id.activity_binding_phone_phone, NEW_PHONE);
        click(bind.findViewById(R.id.activity_binding_phone_get_code));
        waitFor(() -> server.smsCode(NEW_PHONE) != null);
        // Picks a code that cannot match the one sent: if the real code is "000000" the test types
        // "111111", otherwise "000000".
        type(bind, R.id.activity_binding_phone_code, server.smsCode(NEW_PHONE).equals("000000") ? "111111" : "000000");
        click(bind.findViewById(R.id.activity_binding_phone_btn));
        waitFor(() -> "验证码错误".equals(toast()));
        // The dealer's phone belongs to another account, so binding it must fail even with a valid
        // SMS code.
        type(bind, R.id.activity_binding_phone_phone, DEALER);
        click(bind.findViewById(R.id.activity_binding_phone_get_code));
        waitFor(() -> server.smsCode(DEALER) != null);
        type(bind, R.id.activity_binding_phone_code, server.smsCode(DEALER));
        click(bind.findViewById(R.id.activity_binding_phone_btn));
        waitFor(() -> "该手机号已被其他账号绑定".equals(toast()));
        assertFalse(bind.isFinishing());
        // The customer's row, at index 1 in the users table, still holds the original mobile after
        // both refused attempts.
        assertEquals(CUSTOMER, server.rows("users").get(1).get("mobile"));

        ChangePwdActivity pwd = open(ChangePwdActivity.class, null);
        click(pwd.findViewById(R.id.activity_binding_phone_get_code));
        waitFor(() -> server.smsCode(CUSTOMER) != null);
        type(pwd, R.id.activity_binding_phone_code, server.smsCode(CUSTOMER));
        type(pwd, R.id.activity_binding_phone_pwd, "123");
        click(pwd.findViewById(R.id.activity_binding_phone_btn));
        waitFor(() -> "新密码至少6位".equals(toast()));
        // A three-digit password is refused on the client, so the stored password stays at its
        // seeded value "123456".
        assertEquals("123456", user(CUSTOMER).get("password"));
    }

    /** J21: the Mine tab for a guest, a customer (linked dealer) and a dealer (dealer admin). */
    @Test
    public void mineTabByRole() {
        // No login has happened yet, so the Mine tab shows the guest view.
        MainActivity main = mine();
        assertTrue(texts(main).contains("我的"));
        click(main.findViewById(R.id.fragment_mine_fan_about));
        assertEquals("您现在为游客，无法进行此操作！", toast());
        // The guest is only shown a toast: no activity was started.
        assertNull(shadowOf(main).getNextStartedActivity());

        login(CUSTOMER);
        MainActivity customer = mine();
        String shown = texts(customer);
        assertTrue(shown, shown.contains("小王") && shown.contains(CUSTOMER) && shown.contains("陈经理"));
        // A customer sees the linked dealer's name but not the dealer-admin entry.
        assertFalse(customer.findViewById(R.id.fragment_mine_jss).isShown());
        click(customer.findViewById(R.id.fragment_mine_notice));
        assertEquals(NoticeActivity.class.getName(), next(customer).getComponent().getClassName());

        // Clearing the preferences drops the customer's session; first_use is put back as false so
        // that only the session data is lost before the dealer logs in.
        SPUtils.clear(app);
        SPUtils.put(app, "first_use", false);
        login(DEALER);
        MainActivity dealer = mine();
        assertTrue(texts(dealer).contains("闽航家居"));
        // For a dealer the roles swap: the linked-dealer block is hidden and the dealer-admin
        // entry opens JssAdminActivity.
        assertFalse(dealer.findViewById(R.id.fragment_mine_gl_jss).isShown());
        click(dealer.findViewById(R.id.fragment_mine_jss));
        assertEquals(JssAdminActivity.class.getName(), next(dealer).getComponent().getClassName());
    }

    /** J22: the message list with unread marks, refreshed by a pull; delete one, mark one read, all read on leaving, which keeps the screen. */
    @Test
    public void messagesReadAndDelete() {
        login(CUSTOMER);
        // The controller is kept, not just the activity, because the test later pauses the screen
        // to check what happens on leaving it.
        ActivityController<NoticeActivity> c = Robolectric.buildActivity(NoticeActivity.class).setup();
        NoticeActivity notice = c.get();
        waitFor(() -> texts(notice).contains("春季家具节即将开始。"));
        pull(notice.findViewById(R.id.activity_notice_srl));
        // Right after the pull the list is emptied, and it is filled again only when the reload
        // answers.
        assertFalse(texts(notice).contains("春季家具节"));
        waitFor(() -> texts(notice).contains("春季家具节即将开始。"));
        // Both seeded messages of this user start unread, so two rows show the new-mark.
        assertEquals(2, unread(notice));
        row(notice, "春季家具节").performLongClick();
        click(popup().findViewById(R.id.pop_delete_edit_delete));
        waitFor(() -> "删除！".equals(toast()));
        idle(500);
        assertFalse(texts(notice).contains("春季家具节"));
        // Counts occurrences of the welcome text: a text holding it once splits into two parts,
        // giving 2 - 1 = 1, so the surviving message is listed exactly once.
        assertEquals(1, texts(notice).split("欢迎来到闽航汇").length - 1);
        row(notice, "已发货").performLongClick();
        click(popup().findViewById(R.id.pop_delete_edit_edit));
        waitFor(() -> "已阅读！".equals(toast()));
        idle(500);
        assertEquals(0, unread(notice));
        // Marking one message read from the long-press menu leaves both of user "2"'s server rows
        // at is_read "1", because the deleted one was already marked.
        assertEquals(Arrays.asList("1", "1"), field(messages("2"), "is_read"));
        // Both rows are set back to unread on the server so that the read-all sent on leaving can
        // be seen to happen.
        for (Map<String, Object> m : messages("2")) m.put("is_read", "0");
        // Pausing stands in for leaving the screen; the rows must return to "1" without the
        // activity finishing.
        c.pause();
        waitFor(() -> field(messages("2"), "is_read").equals(Arrays.asList("1", "1")));
        idle(300);
        assertFalse(notice.isFinishing());
    }

    /** J23: read a help article, then send feedback with 3 pictures picked (a 4th is refused) and uploaded. */
    @Test
    public void helpAndFeedback() throws Exception {
        login(CUSTOMER);
        HelpActivity help = open(HelpActivity.class, null);
        waitFor(() -> texts(help).contains("如何付款？"));
        // The second help row is tapped through its inner list view, because that inner view is
        // the one that opens the article.
        click(((RecyclerView) help.findViewById(R.id.activity_help_rv)).getChildAt(1).findViewById(R.id.adapter_help_common_info_list));
        HelpInfoActivity info = open(HelpInfoActivity.class, next(help));
        waitFor(() -> texts(info).contains("线下付款给经销商"));

        // Four images are added to MediaStore so that the picker has one more than the
        // three-picture limit to offer.
        for (int i = 0; i < 4; i++) {
            ContentValues v = new ContentValues();
            v.put("mime_type", "image/png");
            v.put("_display_name", "p" + i + ".png");
            Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // The inserted row's _data column gives the file path, and the bytes are written there
            // so that each entry points to a real file for upload.
            Cursor c = app.getContentResolver().query(uri, null, null, null, null);
            c.moveToFirst();
            File f = new File(c.getString(c.getColumnIndex("_data")));
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[]{(byte) i, 1, 2});
        }
        click(((RecyclerView) help.findViewById(R.id.activity_help_img_rv)).getChildAt(0).findViewById(R.id.adapter_edit_show_add));
        PictureSelectActivity picker = open(PictureSelectActivity.class, next(help));
        RecyclerView grid = picker.findViewById(R.id.activity_picture_select_rv);
        // Five grid children are expected for four images; the loop below starts at child 1 and so
        // skips child 0.
        waitFor(() -> grid.getChildCount() == 5);
        for (int i = 1; i <= 4; i++) {
            click(grid.getChildAt(i).findViewById(R.id.adapter_picture_select_cb));
            int n = i;
            // The counter caps at three: after the fourth click it still reads "完成3/3", since
            // min(4, 3) = 3.
            waitFor(() -> texts(picker).contains("完成" + Math.min(n, 3) + "/3"));
        }
        assertEquals("最多只能选择3张图片！", toast());
        click(picker.findViewById(R.id.activity_picture_select_finish));
        // Finishing the picker opens HelpActivity again through the next started intent, carrying
        // the three chosen pictures.
        HelpActivity back = open(HelpActivity.class, next(picker));
        assertEquals(3, ((RecyclerView) back.findViewById(R.id.activity_help_img_rv)).getAdapter().getItemCount());
        type(back, R.id.activity_help_content, "希望增加更多颜色");
        type(back, R.id.activity_help_phone, CUSTOMER);
        // The feedback text has 8 characters, so the counter below the field shows "8/300".
        assertTrue(texts(back).contains("8/300"));
        click(back.findViewById(R.id.activity_help_sure));
        waitFor(back::isFinishing);
        assertEquals("成功！", toast());
        Map<String, Object> fb = server.rows("feedback").get(0);
        assertEquals("希望增加更多颜色", fb.get("content"));
        assertEquals(3, ((List<?>) fb.get("pic_list")).size());
        // The stored picture URL is absolute; stripping the base URL gives the path that get()
        // expects, and a non-empty body proves the upload is served.
        assertTrue(get(((List<?>) fb.get("pic_list")).get(2).toString().substring(server.baseUrl().length())).length() > 0);
    }

    /** J24: About shows the version and update state, and opens the company intro, agreement and privacy. */
    @Test
    public void aboutVersionAndPages() throws Exception {
        login(CUSTOMER);
        AboutActivity about = open(AboutActivity.class, null);
        // The version check is asynchronous; with no newer version on the server the screen
        // reports it is up to date.
        waitFor(() -> texts(about).contains("已经是最新版本"));
        assertTrue(texts(about).contains("版本:1.0"));
        click(about.findViewById(R.id.activity_about_update_));
        assertEquals("已经是最新版本", toast());
        // Raising the server version to "1.1" makes a newly opened About screen offer an update,
        // and its update button opens a confirm window naming that version.
        server.setVersion("1.1");
        AboutActivity newer = open(AboutActivity.class, null);
        waitFor(() -> texts(newer).contains("有新版本:1.1"));
        click(newer.findViewById(R.id.activity_about_update_));
        assertTrue(texts(popup()).contains("是否更新app至最新版本:1.1"));
        // With no version on the server, tapping update on a fresh screen is only required not to
        // throw.
        server.setVersion(null);
        click(open(AboutActivity.class, null).findViewById(R.id.activity_about_update_));
        // The remaining links are tapped on the first About screen, which is still open.
        click(about.findViewById(R.id.activity_about_jieshao));
        CompanyIntroActivity intro = open(CompanyIntroActivity.class, next(about));
        waitFor(() -> texts(intro).contains("专注家居家具"));
        click(about.findViewById(R.id.activity_about_xieyi));
        assertEquals(XieYiActivity.class.getName(), next(about).getComponent().getClassName());
        click(about.findViewById(R.id.activity_about_yingshi));
        YinShiActivity privacy = open(YinShiActivity.class, next(about));
        // The privacy screen loads a server page; the loaded URL is fetched again here to check
        // its content.
        String url = shadowOf((WebView) privacy.findViewById(R.id.yingshi_webview)).getLastLoadedUrl();
        assertTrue(url.startsWith(server.baseUrl()) && get(url.substring(server.baseUrl().length())).contains("闽航汇隐私条例"));
    }

    /** J25: scan a TV's QR code from the Mine tab, then confirm the TV login; another QR code (a goods link) is passed over. */
    @Test
    public void scanTvLogin() {
        login(CUSTOMER);
        // Camera permission is granted up front so that the scan button starts ScanActivity for a
        // result directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = mine();
        click(main.findViewById(R.id.fragment_mine_shao_ma));
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // A goods link is not a TV login, so instead of a confirm screen the next started activity
        // is ScanActivity again.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", server.baseUrl() + "goods?goodsId=3"));
        assertEquals(ScanActivity.class.getName(), next(main).getComponent().getClassName());
        String qr = server.createTvLogin();
        // The whole QR string is replaced by the \w+ value after "token":", which leaves just the
        // TV token.
        String tv = qr.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", qr));
        QrCodeSureActivity sure = open(QrCodeSureActivity.class, next(main));
        // Opening the confirm screen marks the TV session as scanned on the server before the user
        // confirms.
        waitFor(() -> server.tvStatus(tv).equals("scanned"));
        assertTrue(texts(sure).contains("小王"));
        click(sure.findViewById(R.id.activity_qr_code_sure_login));
        waitFor(sure::isFinishing);
        assertEquals("登录成功！", toast());
        assertEquals("confirmed", server.tvStatus(tv));
    }

    /** J25 rules: an unknown, a used and an expired TV code are refused. */
    @Test
    public void tvLoginRefusals() {
        login(CUSTOMER);
        // A token the server never issued is refused as soon as the confirm screen opens.
        open(QrCodeSureActivity.class, new Intent().putExtra("token", "nosuchtoken"));
        waitFor(() -> "二维码已失效".equals(toast()));
        String used = server.createTvLogin().replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        QrCodeSureActivity first = open(QrCodeSureActivity.class, new Intent().putExtra("token", used));
        click(first.findViewById(R.id.activity_qr_code_sure_login));
        waitFor(first::isFinishing);
        // A token already confirmed is refused on opening, and confirming it again asks the user
        // to scan anew.
        QrCodeSureActivity again = open(QrCodeSureActivity.class, new Intent().putExtra("token", used));
        waitFor(() -> "二维码已失效".equals(toast()));
        click(again.findViewById(R.id.activity_qr_code_sure_login));
        waitFor(() -> "请重新扫码".equals(toast()));
        String old = server.createTvLogin().replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        // Row 1 of the tv table is expected to be the session just created for old; moving its
        // time back one hour (3,600,000 ms) makes it expire.
        server.rows("tv").get(1).put("time", System.currentTimeMillis() - 3600000L);
        open(QrCodeSureActivity.class, new Intent().putExtra("token", old));
        waitFor(() -> "二维码已失效".equals(toast()));
        // The expired session is refused without its status leaving "created".
        assertEquals("created", server.tvStatus(old));
    }

    /** J33: Contact us shows the company's phone, e-mail and address and dials customer service. */
    @Test
    public void contactUsDials() {
        login(CUSTOMER);
        MainActivity main = mine();
        click(main.findViewById(R.id.fragment_mine_contact_us));
        ContactUsActivity contact = open(ContactUsActivity.class, next(main));
        // The contact details arrive from the server, so the test waits for the phone line before
        // checking the rest.
        waitFor(() -> texts(contact).contains("客服电话：0592-5550000"));
        assertTrue(texts(contact).contains("service@example.com"));
        click(contact.findViewById(R.id.activity_contact_us_call));
        Intent dial = next(contact);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Dialling uses ACTION_DIAL with a tel: URI, which opens the dialer without placing the
        // call.
        assertEquals("tel:0592-5550000", dial.getDataString());
    }

    /**
     * Opens MainActivity, switches to the Mine tab, then idles so that the tab's content is built
     * before callers read it.
     */
    private MainActivity mine() {
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_mine));
        idle(300);
        return main;
    }

    /**
     * Robolectric removes the intent from the started-activities queue, so each call returns the
     * next one and calling twice skips one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The newest window registered with WindowManagerGlobal is taken to be the latest popup or
     * dialog; it throws if no window exists.
     */
    private static View popup() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        return windows.get(windows.size() - 1);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Linear search of the server's users table by mobile; returns null when no row matches.
     */
    private Map<String, Object> user(String mobile) {
        for (Map<String, Object> u : server.rows("users")) if (mobile.equals(u.get("mobile"))) return u;
        return null;
    }

    /**
     * Returns the live server rows for that user, so changes made to them, as the messages test
     * does, reach the server.
     */
    private List<Map<String, Object>> messages(String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : server.rows("messages")) if (userId.equals(m.get("user_id"))) out.add(m);
        return out;
    }

    /**
     * Projects one column from the rows, keeping order and nulls, so it can be compared with a
     * plain list.
     */
    private static List<Object> field(List<Map<String, Object>> rows, String key) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) out.add(r.get(key));
        return out;
    }

    /**
     * Only laid-out children are searched; when no row holds the text, the error names the missing
     * text.
     */
    private static View row(Activity activity, String text) {
        ViewGroup rv = activity.findViewById(R.id.activity_notice_rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i).findViewById(R.id.adapter_notice_root);
        throw new AssertionError(text);
    }

    /**
     * Counts children whose new-mark view is shown, so rows scrolled out of the layout are not
     * counted.
     */
    private static int unread(Activity activity) {
        ViewGroup rv = activity.findViewById(R.id.activity_notice_rv);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) if (rv.getChildAt(i).findViewById(R.id.adapter_notice_is_new).isShown()) n++;
        return n;
    }

    /**
     * The \A delimiter makes Scanner read the whole stream as one token; an empty body yields "".
     */
    private String get(String path) throws Exception {
        try (Scanner s = new Scanner(new URL(server.baseUrl() + path).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }
}
