/*
 * Shows the signed-in user's delivery addresses as a paged list that can be refreshed and loaded
 * further, and lets the user add or edit an address, or pick one for an order. The adapter and
 * this activity share one address list: getAddressList appends each fetched page to it, and
 * initData clears it and starts again from page one. The adapter calls back through its listener,
 * either to reload the list or to open the editor or return a chosen address. An EventBus
 * subscription, registered in initView and removed in onDestroy, also triggers a reload.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.dao.Address;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.order.OrderInfoActivity;
import com.pelveno.minhanhui.ui.adapter.mine.ReceivingAddressAdapter;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceivingAddressActivity extends BaseActivity {

    /**
     * The adapter is built over this same list object, so clearing or appending here changes what
     * it shows once notifyDataSetChanged runs.
     */
    private List<Address> addresses = new ArrayList<Address>();
    private LinearLayout root;
    private CommonRecycleView rv;
    private SmartRefreshLayout sfl;
    private ReceivingAddressAdapter addressAdapter;

    /**
     * One-based page number, sent with a fixed limit of 10 rows per page.
     */
    private int page = 1;
    /**
     * Nothing in this class changes it, so every request sends an empty keyword filter.
     */
    private String keywords = "";
    /**
     * Passed to the adapter when it is created; it is true only when the caller sends the exact
     * extra value "is_activity".
     */
    private boolean isActivity = false;

    @Override
    protected Object initLayout() {
        return R.layout.activity_receiving_address;
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        final String is_activity = getIntent().getStringExtra("IS_ACTIVITY");
        // An absent extra leaves the default false instead of throwing.
        if (is_activity != null) {
            isActivity = is_activity.equals("is_activity");
        }
        toolBar(true, "收货地址",
                false);
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);

        // requireNonNull throws if the preference lookup returns null, so a missing store value
        // fails here and not at a later use.
        token = Objects.requireNonNull(SPUtils.get(this, "access_token",
                "")).toString();
        root = findViewById(R.id.activity_receiving_address_root);
        rv = findViewById(R.id.activity_receiving_address_rv);
        sfl = findViewById(R.id.activity_receiving_address_sfl);
        findViewById(R.id.activity_receiving_address_btn).setOnClickListener(this);
        rv.setEmpty(findViewById(R.id.empty_view_root));
        addressAdapter = new ReceivingAddressAdapter(addresses, this, root, isActivity);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(addressAdapter);

        addressAdapter.setListener(new ReceivingAddressAdapter.ReceivingAddressAdapterListener() {
            @Override
            public void notifyAdapter() {
                initData();
            }

            @Override
            public void startActivity(String type, String address_id) {
                // The type "ADD" opens the address editor; any other type is treated as choosing
                // this address for the caller.
                if (type.equals("ADD")) {
                    Intent intent = new Intent(ReceivingAddressActivity.this, AddAddressActivity.class);
                    intent.putExtra("address_id", address_id);
                    // Started for a result with request code 1000, passing the id of the address
                    // to edit.
                    startActivityForResult(intent, 1000);
                } else {
                    Intent intent = new Intent(ReceivingAddressActivity.this, OrderInfoActivity.class);
                    intent.putExtra("ADDRESS_ID", address_id);
                    // Hands the chosen id back to the screen that opened this one, with result
                    // code 901, and closes this screen.
                    setResult(901, intent);
                    finish();
                }
            }
        });
        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
    }

    @Override
    protected void initData() {
        // Resetting the page and clearing the list before fetching makes a pull-to-refresh replace
        // the rows instead of appending duplicates.
        page = 1;
        addresses.clear();
        getAddressList();
    }

    private void getAddressList() {
        Map<String, String> data = new HashMap<String, String>();
        // The token is read again from preferences on every call, so a retry after a token update
        // sends the current value.
        data.put("access_token", SPUtils.get(this, "access_token", "").toString());
        data.put("keywords", keywords);
        data.put("page", String.valueOf(page));
        data.put("limit", "10");
        mRetrofitInterface.getAddressList(data).enqueue(new Callback2<PageResult<Address>>(sfl) {
            @Override
            public void fail(String msg) {
                // Undoes the increment from loadMore: after pages 1 and 2 load, a failed request
                // for page 3 sets page back to 2, so the next load-more asks for page 3 again.
                page--;
                T.showShort(ReceivingAddressActivity.this, msg);
            }

            @Override
            public void success(PageResult<Address> result) {
                // Appends rather than replaces, so the rows of earlier pages stay in place during
                // load-more.
                addresses.addAll(result.getItems());
                addressAdapter.notifyDataSetChanged();
            }

            @Override
            public void updateToken() {
                // Sends the same request again with the same page number.
                getAddressList();
            }
        });
    }

    private void loadMore() {
        // The page is raised before the request, and the fail callback lowers it again.
        page++;
        getAddressList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.activity_receiving_address_btn) {
            // Opened without a request code, unlike the editor launched from the adapter's ADD
            // path.
            startActivity(new Intent(this, AddAddressActivity.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap messageWrap) {
        // Event type "9" reloads the list from the first page.
        if (messageWrap.getEventType().equals("9")) {
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
