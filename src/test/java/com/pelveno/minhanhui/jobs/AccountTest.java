/*
 * Drives the account journeys end to end through real activities against the test server: the
 * first-use agreement, version checks, logout, token expiry handling, and customer and dealer
 * registration. Each test opens screens with the base class's helpers, acts on views by id, and
 * checks both what the UI shows and the rows the server holds. The private helpers at the bottom
 * open the register screen, fill its form with a server-issued SMS code, turn picker wheels, look
 * up user rows and drain started intents looking for the login screen.
 */
package com.pelveno.minhanhui.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.pelveno.minhanhui.AppTest;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.model.AuthModel;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.login_register.RegisterActivity;
import com.pelveno.minhanhui.ui.activity.login_register.SelectLoginActivity;
import com.pelveno.minhanhui.ui.activity.mine.AboutActivity;
import com.pelveno.minhanhui.ui.activity.mine.ExamineActivity;
import com.pelveno.minhanhui.ui.activity.mine.JSSInfoActivity;
import com.pelveno.minhanhui.ui.activity.mine.MineSetActivity;
import com.pelveno.minhanhui.ui.activity.mine.ReceivingAddressActivity;
import com.pelveno.minhanhui.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** J1: first launch shows the agreement; accepting keeps it away, declining goes to login. */
    @Test
    public void agreementAcceptOrDecline() {
        // Setting first_use to true means the agreement dialog is expected as soon as the main
        // screen opens.
        SPUtils.put(app, "first_use", true);
        MainActivity main = open(MainActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("《用户协议》与《隐私条例》"));
        click(dialog.findViewById(R.id.dialog_yins_sure));
        // Both the dialog kept here and the latest dialog must be hidden, so accepting must not
        // have opened a second one.
        assertFalse(dialog.isShowing() || ShadowDialog.getLatestDialog().isShowing());
        // The default of true passed to get means a missing key would also fail this check, so
        // accepting must really store false.
        assertEquals(false, SPUtils.get(app, "first_use", true));
        open(MainActivity.class, null);
        // With first_use now false no new dialog appears, so the latest one is still the dismissed
        // agreement.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SPUtils.put(app, "first_use", true);
        main = open(MainActivity.class, null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yins_cancel));
        // Declining must both finish the main screen and start the login screen.
        assertTrue(main.isFinishing());
        assertTrue(startedLogin());
    }

    /** J2: a newer version is offered on start and downloaded; About tells it too. */
    @Test
    public void newVersionOfferedAndDownloaded() {
        server.setVersion("2.0");
        open(MainActivity.class, null);
        // The update offer is a popup window, not a dialog, so it is read from the application
        // shadow's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(texts(pop).contains("是否更新至最新版本:2.0"));
        click(pop.findViewById(R.id.pop_delete_order_sure));
        // String.valueOf turns a missing toast into the text null, so the condition stays false
        // instead of throwing until the download toast arrives.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载完成："));
        // The toast text is a five-character prefix followed by the saved file's path, and that
        // file must be a non-empty .apk.
        File apk = new File(ShadowToast.getTextOfLatestToast().substring(5));
        assertTrue(apk.getName().endsWith(".apk") && apk.length() > 0);
        AboutActivity about = open(AboutActivity.class, null);
        waitFor(() -> texts(about).contains("有新版本:2.0"));
        // About must show the installed 1.0 as well as the offered 2.0; tapping its update entry
        // opens the offer again with different wording.
        assertTrue(texts(about).contains("版本:1.0"));
        click(about.findViewById(R.id.activity_about_update_));
        assertTrue(texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).contains("是否更新app至最新版本:2.0"));
    }

    /** J2: the same version is no update: no offer on start, About says it is the latest. */
    @Test
    public void sameVersionIsLatest() {
        open(MainActivity.class, null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Either no popup was ever made or the last one is closed, since the server reports no
        // newer version.
        assertTrue(pop == null || !pop.isShowing());
        AboutActivity about = open(AboutActivity.class, null);
        waitFor(() -> texts(about).contains("已经是最新版本"));
        click(about.findViewById(R.id.activity_about_update_));
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
    }

    /** J3: a guest's log-in header and a customer's logout both lead to login; the old token is dead. */
    @Test
    public void logoutBackToLogin() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        click(main.findViewById(R.id.include_bottom_bar_mine));
        // As a guest, the mine tab shows a log-in header, and tapping it must start the login
        // screen.
        click(main.findViewById(R.id.fragment_mine_edit_user_info_unlogin));
        assertTrue(startedLogin());
        login(CUSTOMER);
        String old = token();
        MineSetActivity set = open(MineSetActivity.class, null);
        click(set.findViewById(R.id.activity_mine_set_out));
        // startedLogin uses up the intents it looks at, so each poll sees every started intent
        // only once.
        waitFor(this::startedLogin);
        assertEquals("", token());
        Map<String, String> query = Collections.singletonMap("access_token", old);
        // The old token is sent straight to the address API, outside the app's callbacks, and must
        // get code -1, which shows that logout ended it on the server.
        assertEquals(-1, RetrofitManager.create(MRetrofitInterface.class).getAddressList(query).execute().body().getCode());
    }

    /** J3 rules (Callback2): -2 refreshes the token and retries; -1 and a failed refresh go back to login. */
    @Test
    public void callbackCodes() {
        login(CUSTOMER);
        String old = token();
        // An expired access token makes the server answer -2. The list still loads and the stored
        // token changes, which shows a refresh and retry with no trip to login.
        server.expireAccessToken(old);
        ReceivingAddressActivity list = open(ReceivingAddressActivity.class, null);
        waitFor(() -> texts(list).contains("王女士"));
        assertNotEquals(old, token());
        assertFalse(token().isEmpty());
        assertFalse(startedLogin());
        // Clearing user_info and then expiring the new token checks that getUserInfo also
        // refreshes and retries, because the stored profile is filled again.
        SPUtils.put(app, "user_info", "");
        server.expireAccessToken(token());
        new AuthModel().getUserInfo();
        waitFor(() -> SPUtils.getUserInfoParam("avatar_mobil").length() > 0);
        server.expireAccessToken(token());
        // An unknown refresh token makes the refresh itself fail, which must clear the token and
        // send the user to login.
        SPUtils.put(app, "refresh_token", "unknown");
        open(ReceivingAddressActivity.class, null);
        waitFor(this::startedLogin);
        assertEquals("", token());
        // An unknown access token gets -1 directly, which must lead to the login-expired toast and
        // the login screen.
        SPUtils.put(app, "access_token", "unknown");
        open(ReceivingAddressActivity.class, null);
        waitFor(this::startedLogin);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** J4: a customer registers with an SMS code and a dealer's invitation code and lands on the home screen. */
    @Test
    public void registerCustomer() {
        // The default identity button leads to customer registration.
        RegisterActivity reg = registerScreen(R.id.activity_select_login_default);
        fill(reg, "13900000009", "MHH888");
        click(reg.findViewById(R.id.activity_register_btn));
        // The dealer name saved in user_info belongs to the invitation code's owner, so its
        // arrival shows that registration finished and the profile was stored.
        waitFor(() -> SPUtils.getUserInfoParam("parent_dealer_name").equals("陈经理"));
        Intent home = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), componentOf(home));
        open(MainActivity.class, home);
        assertTrue(reg.isFinishing());
        Map<String, Object> user = user("13900000009");
        // The new row must be linked to dealer id 1, the owner of the invitation code, and must
        // not be a dealer itself.
        assertEquals("1", user.get("parent_dealer_id"));
        assertEquals("0", user.get("is_dealer"));
        assertFalse(token().isEmpty());
    }

    /** J4 rules: wrong code, unknown invitation code and a known phone's wrong password are refused; its right one gets back in. */
    @Test
    public void registerRefusalsAndReturn() {
        RegisterActivity reg = registerScreen(R.id.activity_select_login_default);
        // The user count is taken first so the test can show that no refusal, and not the final
        // log-in with an existing phone, adds a row.
        int users = server.rows("users").size();
        ((EditText) reg.findViewById(R.id.activity_register_phone)).setText("13900000009");
        ((EditText) reg.findViewById(R.id.activity_register_pwd)).setText("abc123");
        // This submit has no SMS code, and the toast is expected at once with no wait for the
        // server.
        click(reg.findViewById(R.id.activity_register_btn));
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        fill(reg, "13900000009", "MHH999");
        submitExpecting(reg, "邀请码不存在");
        fill(reg, "13900000009", "MHH889");
        submitExpecting(reg, "邀请码不存在");
        ((EditText) reg.findViewById(R.id.activity_register_code)).setText(server.smsCode("13900000009") + "1");
        ((EditText) reg.findViewById(R.id.activity_register_jss_code)).setText("MHH888");
        submitExpecting(reg, "验证码错误");
        fill(reg, CUSTOMER, "MHH888");
        // An existing phone with password abc123 is refused; giving that phone's right password
        // instead logs the user in and adds no row.
        submitExpecting(reg, "该手机号已注册，密码不正确");
        assertEquals(users, server.rows("users").size());
        assertEquals("", token());
        ((EditText) reg.findViewById(R.id.activity_register_pwd)).setText("123456");
        click(reg.findViewById(R.id.activity_register_btn));
        waitFor(() -> SPUtils.getUserInfoParam("avatar_nike_name").equals("小王"));
        assertEquals(users, server.rows("users").size());
    }

    /** J5: a dealer registers with the profile form and a picked address, then sees the review screen. */
    @Test
    public void registerDealer() {
        RegisterActivity reg = registerScreen(R.id.activity_select_login_jss);
        // For a dealer, the submit button carries a different label, and submitting starts the
        // profile form instead of finishing.
        assertTrue(texts(reg).contains("下一步"));
        fill(reg, "13900000008", "MHH888");
        click(reg.findViewById(R.id.activity_register_btn));
        Intent next = shadowOf(reg).getNextStartedActivity();
        JSSInfoActivity info = open(JSSInfoActivity.class, next);
        ((EditText) info.findViewById(R.id.activity_jss_info_input_name)).setText("赵老板");
        ((EditText) info.findViewById(R.id.activity_jss_info_input_age)).setText("40");
        click(info.findViewById(R.id.activity_jss_info_submit));
        // Name and age alone are refused at once for the missing e-mail.
        assertEquals("邮箱不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) info.findViewById(R.id.activity_jss_info_input_e_mail)).setText("zhao@example.com");
        click(info.findViewById(R.id.activity_jss_info_select_address));
        Dialog picker = ShadowDialog.getLatestDialog();
        // The region text must already show right after the wheels turn, with no confirm tap.
        pick(picker, 0, 3);
        pick(picker, 1, 1);
        pick(picker, 2, 0);
        assertTrue(texts(info).contains("广东省 深圳市 福田区"));
        ((EditText) info.findViewById(R.id.activity_jss_info_address)).setText("深南大道1号");
        click(info.findViewById(R.id.activity_jss_info_submit));
        // peek leaves the intent queued, so the next line can take it with getNextStartedActivity.
        waitFor(() -> ExamineActivity.class.getName().equals(componentOf(shadowOf(info).peekNextStartedActivity())));
        assertTrue(texts(open(ExamineActivity.class, shadowOf(info).getNextStartedActivity())).contains("资料已提交，请等待审核"));
        Map<String, Object> user = user("13900000008");
        assertEquals("1", user.get("is_dealer"));
        assertEquals("0", user.get("review_status"));
        assertEquals("赵老板", user.get("real_name"));
        // The stored address is the picked region with the typed street written directly after it.
        assertEquals("广东省 深圳市 福田区深南大道1号", user.get("address"));
    }

    /**
     * identity is the view id of a button on the select screen; the register screen is built from
     * the intent that the tap started.
     */
    private RegisterActivity registerScreen(int identity) {
        SelectLoginActivity select = open(SelectLoginActivity.class, null);
        click(select.findViewById(identity));
        return open(RegisterActivity.class, shadowOf(select).getNextStartedActivity());
    }

    /**
     * Asks for an SMS code and waits until the server has issued one for this phone. It then fills
     * in that code, the fixed password abc123 and the given invitation code.
     */
    private void fill(RegisterActivity reg, String phone, String invitation) {
        ((EditText) reg.findViewById(R.id.activity_register_phone)).setText(phone);
        click(reg.findViewById(R.id.activity_register_get_code));
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) reg.findViewById(R.id.activity_register_code)).setText(server.smsCode(phone));
        ((EditText) reg.findViewById(R.id.activity_register_pwd)).setText("abc123");
        ((EditText) reg.findViewById(R.id.activity_register_jss_code)).setText(invitation);
    }

    /**
     * Waits for this exact toast text, not just any toast.
     */
    private void submitExpecting(Activity reg, String toast) {
        click(reg.findViewById(R.id.activity_register_btn));
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The wheel is found as the wheel'th child of the second child of the content's first child.
     * setValue does not call the value-change listener, so the listener is called by hand with the
     * old and new values, as a user's turn would trigger it.
     */
    private void pick(Dialog picker, int wheel, int row) {
        ViewGroup content = picker.findViewById(android.R.id.content);
        NumberPicker p = (NumberPicker) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getChildAt(wheel);
        int old = p.getValue();
        p.setValue(row);
        shadowOf(p).getOnValueChangeListener().onValueChange(p, old, row);
    }

    /**
     * A missing mobile fails the test with an AssertionError instead of returning null.
     */
    private Map<String, Object> user(String mobile) {
        for (Map<String, Object> u : server.rows("users")) if (mobile.equals(u.get("mobile"))) return u;
        throw new AssertionError("no user " + mobile);
    }

    /**
     * A null intent gives null, so comparing a class name with it yields false rather than a
     * NullPointerException.
     */
    private static String componentOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Drains the application's queue of started intents and returns true at the first
     * SelectLoginActivity. Intents it passes over are used up, and false means the queue ran
     * empty.
     */
    private boolean startedLogin() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (SelectLoginActivity.class.getName().equals(componentOf(i))) return true;
        return false;
    }
}
