/*
 * Places a ShowFragment in this screen's container when the view is set up. The "IS_ACTIVITY"
 * argument with value "is_activity" tells the fragment that it is hosted by a standalone activity
 * rather than by another screen. The activity itself holds no state and loads no data.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.fragment.index.ShowFragment;

public class ShowActivity extends BaseActivity {
    @Override
    protected Object initLayout() {
        return R.layout.activity_show;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        ShowFragment fragment = new ShowFragment();
        Bundle bundle = new Bundle();
        bundle.putString("IS_ACTIVITY", "is_activity");
        fragment.setArguments(bundle);

        fragmentTransaction.add(R.id.activity_show_fragment, fragment);

        fragmentTransaction.commit();
    }


    @Override
    protected void initData() {

    }

}
