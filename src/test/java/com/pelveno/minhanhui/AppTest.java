/*
 * Base class for Robolectric tests, run through AppRunner against ShopServer. Before each test it
 * resets the server data, the EventBus default instance, the ClipLateData rows and the first_use
 * flag. login stores tokens and waits until the app's own user-info fetch has landed. open builds
 * an activity through its lifecycle. waitFor and idle pump the main looper while real time passes.
 * click and pull simulate input, and texts gathers visible text for assertions.
 */
package com.pelveno.minhanhui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelveno.minhanhui.dao.ClipLateData;
import com.pelveno.minhanhui.model.AuthModel;
import com.pelveno.minhanhui.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.litepal.LitePal;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ShopServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app under Robolectric against the stand-in server, reset to its seed data before each test. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTest {

    /**
     * Mobile numbers used with login; the server must hold users with these numbers.
     */
    protected static final String DEALER = "13800000001", CUSTOMER = "13800000002";
    protected final ShopServer server = ShopServer.start();
    protected Context app;

    /** Stored data back to the seed; screens of earlier tests no longer hear events; no shared code pending. */
    @Before
    public void resetServer() throws Exception {
        server.reset();
        // Reflection sets EventBus's static default instance to null, so the next getDefault
        // builds a fresh bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        LitePal.deleteAll(ClipLateData.class);
        app = RuntimeEnvironment.getApplication();
        // Stored as a boolean, so SPUtils.get with a Boolean default reads it back.
        SPUtils.put(app, "first_use", false);
    }

    /** Signs a stored user in as registration does: tokens kept, then the app's own user-info fetch. */
    protected void login(String mobile) {
        Map<String, Object> tokens = server.login(mobile);
        // Stored under the keys that screens read, such as access_token in CustomerListActivity
        // and HistorySearchFragment.
        SPUtils.put(app, "access_token", tokens.get("access_token").toString());
        SPUtils.put(app, "refresh_token", tokens.get("refresh_token").toString());
        new AuthModel().getUserInfo();
        // avatar_mobil maps to userBasicData.mobile in the stored user_info JSON, so this waits
        // until the fetched user info has been saved.
        waitFor(() -> SPUtils.getUserInfoParam("avatar_mobil").length() > 0);
        // Extra time for main-thread work that follows the save.
        idle(300);
    }

    protected String token() {
        return SPUtils.get(app, "access_token", "").toString();
    }

    protected <A extends Activity> A open(Class<A> activity, Intent intent) {
        // setup drives the activity through create, start and resume, and the following idle lets
        // requests started there, such as an onResume load, come back.
        A a = Robolectric.buildActivity(activity, intent).setup().get();
        idle(300);
        return a;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives the condition ten seconds, checking it after each looper pass with 20 ms pauses.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            sleep(20);
        }
        // Throws an AssertionError, which ends the test.
        fail("timed out");
    }

    protected static void idle(long millis) {
        // Pumps for at least the given time, then once more so tasks posted during the last sleep
        // also run.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; sleep(20))
            shadowOf(getMainLooper()).idle();
        shadowOf(getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        // Gives 200 ms for work the click starts, such as a request and its reply.
        idle(200);
    }

    /** A finger drawn down over a pull-to-refresh layout. */
    protected static void pull(View layout) {
        // Presses at (100, 100), drags down through y 300 and 500, and lifts at 500: a 400 px
        // downward pull.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}})
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
    }

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    protected static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, StringBuilder out) {
        // Hidden or gone subtrees are skipped, so a content line hidden with GONE does not appear.
        if (view.getVisibility() != View.VISIBLE) return;
        // One line per TextView in depth-first order; EditText and Button are TextViews, so their
        // text is included.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turns an interruption into an unchecked exception so the helpers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
