/*
 * Previews and submits an order built from cart entries. initView reads the cart ids, builds the
 * item list, then starts two independent requests: a preview that fills the goods list and totals,
 * and an address lookup that picks the default address. The user can swap the address through a
 * result-returning address screen (request 900, result 901) or enter a remark in a popup. The
 * submit button only sends a request once an address is held. A successful submit restarts
 * MainActivity in a fresh task and posts an event on the default EventBus.
 */
package com.pelveno.minhanhui.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonSpaceList;
import com.pelveno.minhanhui.dao.Address;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.dao.OrderPriviewData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.activity.index.MainActivity;
import com.pelveno.minhanhui.ui.activity.mine.ReceivingAddressActivity;
import com.pelveno.minhanhui.ui.adapter.order.OrderPreviewInfoAdatper;
import com.pelveno.minhanhui.ui.popupwindow.EtMoreLengtjPop;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OrderInfoActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView price;
    private TextView info;
    private TextView user;
    private TextView bz;
    private TextView numPrice;
    private TextView dis;
    private LinearLayout ableAdd;
    private TextView unAdd;
    private LinearLayout root;
    private static OrderInfoActivity instance;


    private OrderPreviewInfoAdatper adapter;
    /**
     * Replaced wholesale by the CART_IDS string list from the intent in initView; each entry must
     * parse as an integer for the preview request.
     */
    private ArrayList<String> cartIds = new ArrayList<>();
    private String remark;

    private List<OrderPriviewData.GoodsListBean> orderDataList = new ArrayList<>();


    /**
     * The selected delivery address stays null until an address lookup finds a match; submitOrder
     * reads its id without a null check, relying on the guard in onClick.
     */
    private Address mAddress;
    private String addressId;
    private boolean isActivity;


    @SuppressLint("SetTextI18n")
    private void getAddressList(String what) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.get(this, "access_token", "").toString());
        params.put("limit", "10");
        BaseRetrofit.getInstance()
                .getApiService()
                .getAddressList(params)
                .enqueue(new Callback2<PageResult<Address>>() {
                    @Override
                    public void fail(String msg) {
                        T.showShort(OrderInfoActivity.this, msg);
                    }

                    @Override
                    public void success(PageResult<Address> result) {
                        switch (what) {
                            case "INIT":
                                // The loop does not stop at a match, so if several entries were
                                // flagged default the last one wins.
                                for (Address address : result.getItems()) {
                                    if (address.getIs_default().equals("1")) {
                                        mAddress = address;
                                    }
                                }
                                break;
                            case "RESULT":
                                for (Address address : result.getItems()) {
                                    if (address.getId().equals(addressId)) {
                                        mAddress = address;
                                    }
                                }
                                break;
                        }
                        // mAddress is never cleared here, so a RESULT lookup that finds no
                        // matching id keeps the previously shown address.
                        if (mAddress != null) {
                            user.setText(mAddress.getName() + "  " + mAddress.getMobile());
                            info.setText(mAddress.getProvince() + mAddress.getCity() + mAddress.getDistrict() + mAddress.getStreet());
                            ableAdd.setVisibility(View.VISIBLE);
                            unAdd.setVisibility(View.GONE);
                        } else {
                            ableAdd.setVisibility(View.GONE);
                            unAdd.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void updateToken() {
                        // Retrying with the same what keeps the original selection mode across the
                        // token refresh.
                        getAddressList(what);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void getOrderPreview() {
        // The preview endpoint takes the ids as a JSON integer array, so string ids such as 12 and
        // 15 become [12,15].
        List<Integer> integers = new ArrayList<>();
        for (String cartId : cartIds) {
            integers.add(Integer.valueOf(cartId));
        }
        Map<String, String> params = new HashMap<>();
        params.put("cart_ids", new Gson().toJson(integers));
        params.put("access_token", SPUtils.get(this, "access_token", "").toString());
        params.put("_it_csrf", api.CSRF);
        mRetrofitInterface.previewOrderById(BaseRetrofit.generateRequestBody(params))
                .enqueue(new Callback2<OrderPriviewData>() {
                    @Override
                    public void fail(String msg) {
                        T.showShort(OrderInfoActivity.this, msg);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void success(OrderPriviewData result) {
                        // The count is the number of goods_list entries, not summed quantities;
                        // with three entries and a total of 99 this reads 共3件商品，总计：￥99.
                        String priceNum = String.format("共%1$s件商品，总计：￥%2$s", result.getGoods_list().size(), result.getTotal_price());
                        price.setText("￥ " + String.valueOf(result.getTotal_price()));
                        numPrice.setText(priceNum);
                        // Items are appended to the list the adapter already holds, so the adapter
                        // must have been created by initList before this callback runs.
                        orderDataList.addAll(result.getGoods_list());
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void updateToken() {
                        getOrderPreview();
                    }
                });
    }

    private void initList() {
        adapter = new OrderPreviewInfoAdatper(orderDataList, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new CommonSpaceList(30));
    }

    private void submitOrder() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.get(this, "access_token", "").toString());
        params.put("_it_csrf", api.CSRF);
        params.put("address_id", mAddress.getId());
        params.put("remark", remark);
        // Unlike the preview, cart ids are sent here as a JSON string array, e.g. ["12","15"]; a
        // null list is sent as an empty string.
        params.put("cart_ids", cartIds == null ? "" : new Gson().toJson(cartIds));
        // the access token is kept out of the log
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("access_token");
        L.e(new Gson().toJson(logParams) + " orderinfo activity");
        mRetrofitInterface.submitOrder(BaseRetrofit.generateRequestBody(params))
                .enqueue(new Callback2<OrderData>() {
                    @Override
                    public void fail(String msg) {
                        T.showShort(OrderInfoActivity.this, msg);
                    }

                    @Override
                    public void success(OrderData result) {
                        Intent intent = new Intent(OrderInfoActivity.this, MainActivity.class);
                        intent.putExtra("from", "order");
                        // NEW_TASK together with CLEAR_TASK discards the existing task, so this
                        // screen and anything beneath it are removed from the back stack when
                        // MainActivity starts.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        // The event is posted after startActivity, so subscribers receive it once
                        // the new MainActivity task has been requested.
                        MessageWrap wrap = new MessageWrap();
                        wrap.setEventType("1");
                        EventBus.getDefault().post(wrap);
                    }

                    @Override
                    public void updateToken() {
                        submitOrder();
                    }
                });
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true, "订单详情", false);
        cartIds = getIntent().getStringArrayListExtra("CART_IDS");
        isActivity = getIntent().getBooleanExtra("type", false);
        // mRetrofitInterface is created before getOrderPreview below, which uses it; the address
        // lookup goes through the BaseRetrofit singleton instead.
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        token = SPUtils.get(this, "access_token", "").toString();
        recyclerView = findViewById(R.id.activity_order_info_rv);
        price = findViewById(R.id.activity_order_info_price);
        findViewById(R.id.activity_order_info_address).setOnClickListener(this);
        info = findViewById(R.id.activity_order_info_address_info);
        user = findViewById(R.id.activity_order_info_user);
        findViewById(R.id.activity_order_info_bz_box).setOnClickListener(this);
        bz = findViewById(R.id.activity_order_info_bz);
        findViewById(R.id.activity_order_info_btn).setOnClickListener(this);
        numPrice = findViewById(R.id.activity_order_info_num_price);
        ableAdd = findViewById(R.id.activity_order_info_able_address);
        unAdd = findViewById(R.id.activity_order_info_un_address);
        root = findViewById(R.id.activity_order_info_root);
        // initList must run before getOrderPreview so the adapter exists when the preview response
        // arrives.
        initList();
        getOrderPreview();
        getAddressList("INIT");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected Object initLayout() {
        return R.layout.activity_order_info;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 900 matches the request code used when opening ReceivingAddressActivity. Only result
        // code 901 that carries an intent triggers a fresh lookup by the returned ADDRESS_ID.
        if (requestCode == 900 && resultCode == 901) {
            if (data != null) {
                addressId = data.getStringExtra("ADDRESS_ID");
                getAddressList("RESULT");
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.activity_order_info_address:
                Intent intent = new Intent(this, ReceivingAddressActivity.class);
                // The flag is sent as the string is_activity, not a boolean.
                intent.putExtra("IS_ACTIVITY", "is_activity");
                startActivityForResult(intent, 900);
                break;
            case R.id.activity_order_info_bz_box:
                EtMoreLengtjPop etMoreLengtjPop = new EtMoreLengtjPop(this);
                etMoreLengtjPop.show(root);
                // The lambda parameter shadows the field, hence this.remark. The text is kept for
                // submitOrder and shown in the remark row before the popup is hidden.
                etMoreLengtjPop.setBtnListener(remark -> {
                    this.remark = remark;
                    bz.setText(remark);
                    etMoreLengtjPop.hide();
                });
                break;
            case R.id.activity_order_info_btn:
                // Without a selected address no request is made, and only a prompt asking to add a
                // delivery address is shown.
                if (mAddress != null) {
                    submitOrder();
                } else {
                    T.showShort(this, "请添加收货地址！");

                }
                break;
        }
    }
}
