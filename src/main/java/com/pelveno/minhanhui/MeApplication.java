/*
 * Sets up the whole app and keeps track of its screens. At start it stores itself in a static
 * field for app-wide context access and initialises the LitePal database and JShare. It also
 * registers lifecycle callbacks that record every activity from creation to destruction in
 * creation order. exit() uses that record to finish every screen except the newest one.
 * backToLogin clears the stored preferences and restarts the app at SelectLoginActivity in a new
 * task.
 */
package com.pelveno.minhanhui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelveno.minhanhui.ui.activity.login_register.SelectLoginActivity;
import com.pelveno.minhanhui.utils.SPUtils;

import cn.jiguang.share.android.api.JShareInterface;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

public class MeApplication extends Application {

    /**
     * Set only in onCreate. Before that, getApplication returns null, and getAppContext and
     * backToLogin throw a NullPointerException.
     */
    private static MeApplication application;
    //打开着的界面，按打开顺序
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        LitePal.initialize(this);
        JShareInterface.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Each activity is added on creation and removed on destruction, so the list holds
                // the screens still alive, with the most recently created one last.
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    public static MeApplication getApplication() {
        return application;
    }

    public static Context getAppContext() {
        return application.getApplicationContext();
    }

    /**
     * 关闭当前界面（首页）之前打开的所有界面
     */
    public void exit() {
        // The loop runs over a copy, so removals made by onActivityDestroyed cannot disturb it.
        // subList excludes the last entry. Example: with 3 screens, size-1 is 2, so the first two
        // are finished. With 0 or 1 screens, Math.max yields 0 and nothing is finished.
        for (Activity activity : new ArrayList<>(activities.subList(0, Math.max(0, activities.size() - 1)))) {
            activity.finish();
        }
    }

    /**
     * 清除登录信息，回到选择身份界面
     */
    public static void backToLogin() {
        SPUtils.clear(application);
        Intent intent = new Intent(application, SelectLoginActivity.class);
        // NEW_TASK is required because the start comes from the application context, not an
        // activity. CLEAR_TASK finishes the screens already in the task, so Back cannot return to
        // them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        application.startActivity(intent);
    }
}
