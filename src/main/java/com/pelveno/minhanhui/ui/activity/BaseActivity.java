/*
 * Base for the app's screens. onCreate applies an optional theme, sets the layout and creates the
 * two Retrofit service interfaces, then calls initView and initData in that order. Subclasses can
 * therefore use both services and the views found in initView from initData. It also wires a
 * shared title bar and offers a helper that starts screens with extras. An optional connectivity
 * listener is unregistered on destroy, and permission results are forwarded to EasyPermissions.
 */
package com.pelveno.minhanhui.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected MRetrofitInterface mRetrofitInterface;
    protected MRetrofitDealerInterface mRetrofitDealerInterface;
    protected String token;
    /**
     * Null unless setHasNet was called; onDestroy checks this to decide whether to unregister.
     */
    private BroadcastReceiver netReceiver;

    /**
     * 主题，0为默认主题
     */
    protected abstract int initTheme();

    /**
     * 布局id或布局View
     */
    protected abstract Object initLayout();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the window is built with it; 0 keeps the
        // manifest theme.
        if (initTheme() != 0) {
            setTheme(initTheme());
        }
        super.onCreate(savedInstanceState);
        // A View is set directly, and any other value is cast to a layout resource id.
        Object layout = initLayout();
        if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            setContentView((Integer) layout);
        }
        // Services are created before initView, so subclasses can send requests from either hook.
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
        // initView runs before initData, so data loading can rely on the views looked up there.
        initView(savedInstanceState);
        initData();
    }

    /**
     * Expects the layout to include the shared title bar. Each button is shown only when asked,
     * and the left button is routed to onClick, which finishes the screen. An empty title keeps
     * the layout's text.
     */
    protected void toolBar(boolean isLeftShow, String title, boolean isRightShow) {
        if (isLeftShow) {
            RelativeLayout toolLeftRl = findViewById(R.id.include_tool_left_btn);
            toolLeftRl.setVisibility(View.VISIBLE);
            toolLeftRl.setOnClickListener(this);
        }
        if (!title.isEmpty()) {
            TextView textView = findViewById(R.id.include_tool_tv);
            textView.setText(title);
        }
        if (isRightShow) {
            RelativeLayout toolRightRl = findViewById(R.id.include_tool_right_btn);
            toolRightRl.setVisibility(View.VISIBLE);
            toolRightRl.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick call super first so the back button keeps working.
        if (v.getId() == R.id.include_tool_left_btn) {
            finish();
        }
    }

    /**
     * With a null bundle the screen starts with no extras.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 监听网络连接的变化
     */
    protected void setHasNet(IsHasNet isHasNet) {
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Reads the active network on every connectivity broadcast and reports true only
                // when it is connected.
                NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                isHasNet.hasNet(info != null && info.isConnected());
            }
        };
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // Skips unregistering when setHasNet was never called, because no receiver was registered.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also hands the result to EasyPermissions so its callbacks on this activity receive it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Callback for setHasNet that receives the current connection state.
     */
    public interface IsHasNet {
        void hasNet(boolean hasNet);
    }
}
