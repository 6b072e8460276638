/*
 * Shows the signed-in user's shopping cart as a paged, pull-to-refresh list and lets them act on
 * the selected items. Selections are kept as list positions in the static positionSet. Submit,
 * delete and share each turn those positions into cart ids in cartIds before acting on them. The
 * manage button switches between submit mode, which opens the order screen with those ids, and
 * delete mode, which posts a deletion and reloads page 1. Share mode requests a string for the
 * chosen ids and shows it in a popup. The list also reloads on pull-down, on the select-all box,
 * and on EventBus events "1" or "2".
 */
package com.pelveno.minhanhui.ui.fragment.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.common.CommonSFLLinear;
import com.pelveno.minhanhui.dao.CartData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.index.MarketActivity2;
import com.pelveno.minhanhui.ui.activity.order.OrderInfoActivity;
import com.pelveno.minhanhui.ui.adapter.mine.ShoppingBoxAdapter;
import com.pelveno.minhanhui.ui.fragment.BaseFragment;
import com.pelveno.minhanhui.ui.popupwindow.SelectSharePop;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：我->我的购物袋
 **/
public class ShoppingBoxFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds indexes into shoppings. Because it is static, it is shared by every instance and
     * outlives a single view, so it is cleared on a mode switch, after a successful delete, and in
     * onDestroyView.
     */
    public static Set<Integer> positionSet = new HashSet<>();

    private CommonSFLLinear empty;
    private CommonRecycleView rv;
    private LinearLayout priceRoot;
    private LinearLayout root;
    private SmartRefreshLayout sfl;
    private CheckBox cb;
    private TextView submit;
    private TextView totalPriceT;
    private TextView manage;
    private TextView share;

    private ShoppingBoxAdapter adapter;
    /**
     * notifyList hands this same instance to the adapter, so clearing or adding to it and then
     * calling notifyDataSetChanged is what updates the screen.
     */
    private List<CartData> shoppings;

    /**
     * 1-based page of the latest request. loadMore raises it and a failed request lowers it again.
     */
    private int page = 1;
    private MRetrofitInterface mRetrofitInterface;
    private String token;
    /**
     * Rebuilt from positionSet just before a delete, submit or share. It is then used both as
     * request parameters and as the order intent extra.
     */
    private ArrayList<String> cartIds = new ArrayList<>();
    private boolean isDelete;//是否是删除
    private boolean isActivity = false;//是否是活动

    @Override
    protected int setContentView() {
        return R.layout.fragment_shopping_box;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getArguments() != null) {
            String message = getArguments().getString("IS_ACTIVITY");
            // Activity mode is on only when the argument equals "is_activity". Missing arguments
            // or any other value leave it false.
            isActivity = Objects.equals(message, "is_activity");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        // An empty token makes getShoppingList, deleteCart and getCartPwd return at once without
        // sending a request.
        token = SPUtils.get(getContext(), "access_token", "").toString();

        toolBar(isActivity, "我的购物袋", true);
        manage = findViewById(R.id.include_tool_register);
        manage.setText("管理");
        manage.setVisibility(View.VISIBLE);

        cb = findViewById(R.id.activity_shopping_box_all_check);
        empty = findViewById(R.id.fragment_shopping_box_empty);
        rv = findViewById(R.id.activity_shopping_box_rv);
        sfl = findViewById(R.id.activity_shopping_box_sfl);
        submit = findViewById(R.id.activity_shopping_box_submit);
        totalPriceT = findViewById(R.id.activity_shopping_box_total_price);
        priceRoot = findViewById(R.id.activity_shopping_box_price_root);
        root = findViewById(R.id.activity_shopping_box_root);
        share = findViewById(R.id.activity_shopping_box_share);

        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
        sfl.setEnableAutoLoadMore(false);
        submit.setOnClickListener(this);
        share.setOnClickListener(this);

        // Must run before initData, because the response callback writes into the list and adapter
        // that notifyList creates.
        notifyList();
        initData();
        //全选
        cb.setOnClickListener(view -> {
            // When the box is checked and the list is not empty, every index from 0 to size-1 is
            // selected; otherwise the selection is cleared. With an empty list the set is cleared
            // and 0 == 0 leaves the box checked.
            if (cb.isChecked() && shoppings.size() > 0) {
                for (int i = 0; i < shoppings.size(); i++) {
                    positionSet.add(i);
                }
            } else {
                positionSet.clear();
            }
            initData();
            cb.setChecked(positionSet.size() == shoppings.size());
        });

        empty.setBtnListener(() ->  startActivity(new Intent(getContext(), MarketActivity2.class)));
    }

    @SuppressLint("SetTextI18n")
    private void notifyList() {
        shoppings = new ArrayList<>();
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setEmpty(findViewById(R.id.empty_view_root));
        adapter = new ShoppingBoxAdapter(shoppings, getContext(), root);
        rv.setAdapter(adapter);
        // The adapter reports the selected total. The box is checked only when the selection count
        // matches the list size, for example 3 of 3.
        adapter.setmSelectListener(price -> {
            totalPriceT.setText("" + price);
            cb.setChecked(positionSet.size() == shoppings.size());
        });
    }

    /**
     * 收到事件1或2时刷新列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap message) {
        if (message == null)
            return;
        // Only event types "1" and "2" trigger a reload from page 1.
        if (message.getEventType().equals("1") || message.getEventType().equals("2")) {
            initData();
        }
    }

    public void initData() {
        page = 1;
        getShoppingList();
    }

    public void loadMore() {
        page++;
        getShoppingList();
    }

    private void getShoppingList() {
        if (token.equals(""))
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("limit", "10");
        // Re-reads the token from preferences for each request instead of using the cached field.
        map.put("access_token", Objects.requireNonNull(SPUtils.get(Objects.requireNonNull(getContext()), "access_token", "")).toString());
        mRetrofitInterface.getCartList(map).enqueue(new Callback2<PageResult<CartData>>(sfl) {
            @Override
            public void fail(String msg) {
                // Rolling back keeps the next loadMore on the page that failed: a failed request
                // for page 3 leaves page at 2.
                if (page > 1) {
                    page--;
                }
                T.showShort(getContext(), msg);
            }

            @Override
            public void success(PageResult<CartData> obj) {
                //第一页的结果替换列表
                if (map.get("page").equals(1)) {
                    shoppings.clear();
                }
                shoppings.addAll(obj.getItems());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void updateToken() {
                // Retries with the same map-building logic and the current page.
                getShoppingList();
            }
        });
    }

    private void deleteCart() {
        if (token.equals(""))
            return;
        // IdentityHashMap compares keys by reference. Each new String("cart_id[]") is therefore a
        // separate key, and one entry per id survives. An interned literal would make each put
        // overwrite the last.
        IdentityHashMap<String, String> map = new IdentityHashMap<>();
        map.put("access_token",
                SPUtils.get(getContext(), "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        for (String id : cartIds) {
            map.put(new String("cart_id[]"), id);
        }
        mRetrofitInterface.deleteOnCartById(BaseRetrofit.getIdentityMap(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String msg) {
                T.showShort(getContext(), msg);
            }

            @Override
            public void success(Object obj) {
                // After a successful delete the old indexes no longer match the list, so the
                // selection and ids are reset before page 1 is reloaded.
                positionSet.clear();
                cartIds.clear();
                initData();
            }

            @Override
            public void updateToken() {
                deleteCart();
            }
        });
    }

    private void getCartPwd() {
        if (token.equals(""))
            return;
        // Uses the same identity-map trick as deleteCart, with the key "cart_ids[]" repeated once
        // per id.
        IdentityHashMap<String, String> map = new IdentityHashMap<>();
        map.put("access_token", Objects.requireNonNull(SPUtils.get(Objects.requireNonNull(getContext()), "access_token", "")).toString());
        map.put("_it_csrf", api.CSRF);
        for (String id : cartIds) {
            map.put(new String("cart_ids[]"), id);
        }
        mRetrofitInterface.getCartPwd(BaseRetrofit.getIdentityMap(map)).enqueue(new Callback2<String>() {
            @Override
            public void fail(String msg) {
                T.showShort(getContext(), msg);
            }

            @Override
            public void success(String obj) {
                StringBuilder goodName = new StringBuilder();
                // Builds the popup label from the selected goods names in the set's iteration
                // order. For example, positions {0, 2} give "[A]  [C]  ".
                for (Integer pos : positionSet) {
                    goodName.append("[" + shoppings.get(pos).getGoods_name() + "]  ");
                }
                new SelectSharePop(getContext(),
                        "生成购物车:" + goodName.toString(), obj).show(root);
            }

            @Override
            public void updateToken() {
                getCartPwd();
            }
        });
    }

    /**
     * Joins the items with commas and no trailing comma, so ["a","b","c"] becomes "a,b,c". A null
     * or empty list returns "".
     */
    public static String listToString1(List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i)).append(",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void stopLoad() {
        super.stopLoad();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_tool_left_btn:
                // In activity mode the back button posts event "7"; otherwise nothing happens
                // here.
                if (isActivity) {
                    MessageWrap messageWrap = new MessageWrap();
                    messageWrap.setEventType("7");
                    EventBus.getDefault().post(messageWrap);
                }
                break;
            //管理
            case R.id.include_tool_right_btn:
                // Switching modes clears the selection and flips isDelete. It also swaps the
                // labels and the submit colour, hides the price row and shows share in delete
                // mode, and unchecks select-all.
                positionSet.clear();
                adapter.notifyDataSetChanged();
                //切换
                isDelete = !isDelete;
                manage.setText(isDelete ? "完成" : "管理");
                submit.setText(isDelete ? "删除" : "提交");
                submit.setBackgroundColor(Objects.requireNonNull(getContext()).getResources().getColor(isDelete ? R.color.main_color_red : R.color.main_color));
                cb.setChecked(false);
                priceRoot.setVisibility(isDelete ? View.GONE : View.VISIBLE);
                share.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                break;
            //提交
            case R.id.activity_shopping_box_submit:
                L.e("提交");
                // With nothing selected, a toast is shown and the click ends. Otherwise cartIds is
                // rebuilt from the selected positions.
                if (positionSet.size() == 0) {
                    T.showShort(getContext(), "您未选择！");
                    return;
                } else {
                    cartIds.clear();
                    for (Integer pos : positionSet) {
                        cartIds.add(shoppings.get(pos).getCart_id());
                    }
                }
                //如果需要删除
                if (isDelete) {
                    deleteCart();
                    L.e("删除");

                } else {
                    L.e("提交");
                    Intent intent = new Intent(getContext(), OrderInfoActivity.class);
                    intent.putStringArrayListExtra("CART_IDS", cartIds);
                    intent.putExtra("type", isActivity);
                    startActivity(intent);
                }

                if (positionSet.size() <= 0) {
                    T.showShort(getContext(), "未选择删除项！");
                    return;
                }
                break;
            //分享
            case R.id.activity_shopping_box_share:
                // Rebuilds cartIds the same way as submit, then requests the share string.
                if (positionSet.size() == 0) {
                    T.showShort(getContext(), "您未选择！");
                    return;
                } else {
                    cartIds.clear();
                    for (Integer pos : positionSet) {
                        cartIds.add(shoppings.get(pos).getCart_id());
                    }
                }
                getCartPwd();
                break;
            default:break;
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing the static selection here keeps the next instance from starting with stale
        // indexes.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        positionSet.clear();
        adapter.notifyDataSetChanged();
    }
}
