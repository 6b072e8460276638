/*
 * Shows the order list in an OrderFragment placed in activity_order_fragment and passes it an
 * IS_ACTIVITY argument. On a fresh start the fragment is added and committed here; after the
 * activity is recreated, the fragment manager's restored copy is used instead.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.fragment.index.OrderFragment;

public class OrderActivity extends BaseActivity {
    @Override
    protected Object initLayout() {
        return R.layout.activity_order;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentTransaction ft;
        FragmentManager fm;
        Fragment fragment;
        Bundle bundle;


        fm = getSupportFragmentManager();
        ft = fm.beginTransaction();
        // 创建Fragment实例
        fragment = new OrderFragment();

        bundle = new Bundle();
        bundle.putString("IS_ACTIVITY", "is_activity");
        fragment.setArguments(bundle);

        //添加Fragment，重建时沿用已恢复的Fragment
        if (savedInstanceState == null) {
            ft.add(R.id.activity_order_fragment,
                    fragment);
            ft.commit();
        }
    }

    @Override
    protected void initData() {

    }
}
