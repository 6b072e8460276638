/*
 * Hosts a ShoppingBoxFragment in its container and marks it as running inside an activity through
 * the "IS_ACTIVITY" argument. A public static field points at the most recently created instance.
 * The screen closes itself when an EventBus message of type "7" arrives, and it is subscribed from
 * initView until onDestroy.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.fragment.index.ShoppingBoxFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingBoxActivity extends BaseActivity {

    /**
     * Set in initView and never cleared in this class, so it keeps the last instance even after
     * that instance is destroyed.
     */
    public static ShoppingBoxActivity instance = null;

    @Override
    protected Object initLayout() {
        return R.layout.activity_shopping_box;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        EventBus.getDefault().register(this);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        ShoppingBoxFragment fragment = new ShoppingBoxFragment();

        Bundle bundle = new Bundle();
        // The same argument key and value that the address list screen checks to tell it was
        // opened as a standalone activity.
        bundle.putString("IS_ACTIVITY", "is_activity");
        fragment.setArguments(bundle);


        fragmentTransaction.add(R.id.activity_shopping_box_fragment, fragment);

        fragmentTransaction.commit();

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap messageWrap) {
        // Event type "7" closes this screen; any other type is ignored.
        if (messageWrap.getEventType().equals("7")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
