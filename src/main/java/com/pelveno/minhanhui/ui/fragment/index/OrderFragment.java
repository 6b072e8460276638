/*
 * Shows a paged order list that can be filtered by status tabs and a keyword, with pull-to-refresh
 * and load-more. The IS_ACTIVITY argument picks dealer mode, which changes the endpoint, the tab
 * set and the status codes. Tab changes, search, refresh and event "3" all go through initData,
 * which resets page to 1. loadMore moves to the next page. Each request is built from the shared
 * fields state, keyword and page, and only the result of the newest call is applied. A failed page
 * load rolls page back by one.
 */
package com.pelveno.minhanhui.ui.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonItemDecoration;
import com.pelveno.minhanhui.common.CommonRecycleView;
import com.pelveno.minhanhui.common.CommonTabLayout;
import com.pelveno.minhanhui.dao.IndexData;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.dao.PageResult;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.Result;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.index.NoticeActivity;
import com.pelveno.minhanhui.ui.adapter.order.OrderAdapter;
import com.pelveno.minhanhui.ui.fragment.BaseFragment;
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

import retrofit2.Call;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout sfl;
    private CommonRecycleView rv;
    private CommonTabLayout commonTabLayout;
    /**
     * The OrderAdapter shares this list; it is changed in place and then the adapter is notified.
     */
    private List<OrderData> orderDatas = new ArrayList<>();
    private OrderAdapter orderAdapter;
    private int type;
    private MRetrofitInterface mRetrofitInterface;
    private String token;
    /**
     * Tab labels are wrapped in ListBean objects because setTabTexts takes that type; only the
     * name is set.
     */
    private List<IndexData.CatListBean.ListBean> texts=new ArrayList<>();
    private String url;
    /**
     * 订单状态
     */
    private String state = "";
    /**
     * 查询条件
     */
    private int page = 1;
    private String keyword = "";
    private LinearLayout searchBtn;
    private EditText searchEt;
    /**
     * One map is reused for every request, and getOrderList overwrites all six keys each time.
     */
    private Map<String,String> map=new HashMap<>();
    /**
     * Holds the most recently enqueued call so that success can drop the results of older calls.
     */
    private Call<Result<PageResult<OrderData>>> orderCall;
    private boolean isActivity =false;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MessageWrap msg) {
        if (msg == null) {
            return;
        }
        // Event "3" reloads from page 1, and event "1" selects the second tab.
        if (msg.getEventType().equals("3")) {
            initData();
        }
        if(msg.getEventType().equals("1")){
            Objects.requireNonNull(commonTabLayout.getTabAt(1)).select();
        }
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // isActivity and url are both set before super.onCreate, and initView reads both of them.
        if(getArguments() != null) {
            isActivity = Objects.equals(getArguments().getString("IS_ACTIVITY"), "is_activity");
        }
        url = isActivity ? "/api/dealer/order/index" :"/api/order/index";
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        if(isActivity){
            RelativeLayout rl=findViewById(R.id.include_tool_left_btn);
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(this);
        }

        // The token is read once here, and getOrderList sends nothing while it is empty. The
        // request itself reads access_token again on each call.
        token = Objects.requireNonNull(SPUtils.get(Objects.requireNonNull(getContext()), "access_token","")).toString();
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        // Clearing the list keeps tabs from doubling if initView runs again.
        if (texts != null) {
            texts.clear();
        }
        // Dealer mode builds six tabs and normal mode builds five. The position-to-status switches
        // below depend on this exact order.
        texts.add(getBean("全部"));
        texts.add(getBean("待支付"));
        if(isActivity){
            texts.add(getBean("已付款"));
        }
        if(isActivity){
            texts.add(getBean("确认支付"));
        }else{
            texts.add(getBean("待发货"));
        }
        texts.add(getBean("已发货"));
        if(isActivity){
            texts.add(getBean("已收货"));
        }else{
            texts.add(getBean("已完成"));
        }
        commonTabLayout = findViewById(R.id.fragment_order_tab);
        commonTabLayout.setTabTexts(texts);
        commonTabLayout.init();
        commonTabLayout.setChangeListener(tab -> {
            orderDatas.clear();
            // In dealer mode, positions 0 to 5 map to "", "0", "1", "2", "3" and "4".
            if(isActivity){
                switch(tab.getPosition()){
                    case 0:
                        state = "";
                        break;
                    case 1:
                        state = "0";
                        break;
                    case 2:
                        state = "1";
                        break;
                    case 3:
                        state = "2";
                        break;
                    case 4:
                        state = "3";
                        break;
                    case 5:
                        state = "4";
                        break;
                    default:
                        break;

                }
            }else{
                // In normal mode, position 2 sends status "7", not "1". For example, the 待发货 tab
                // asks for status 7 and the 已发货 tab asks for 3.
                switch(tab.getPosition()){
                    case 0:
                        state = "";
                        break;
                    case 1:
                        state = "0";
                        break;
                    case 2:
                        state = "7";
                        break;
                    case 3:
                        state = "3";
                        break;
                    case 4:
                        state = "4";
                        break;
                    default:
                        break;

                }
            }

            initData();
        });
        sfl = findViewById(R.id.fragment_order_sfl);
        sfl.setOnRefreshListener(refreshLayout -> initData());
        sfl.setOnLoadMoreListener(refreshLayout -> loadMore());
        // With auto load-more off, new pages are fetched only on an explicit pull-up.
        sfl.setEnableAutoLoadMore(false);
        rv = findViewById(R.id.fragment_order_rv);
        orderAdapter = new OrderAdapter(orderDatas, getContext(),sfl,isActivity);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(orderAdapter);
        rv.setEmpty(findViewById(R.id.empty_view_root));
        rv.addItemDecoration(new CommonItemDecoration(getContext(), 0, 2, ContextCompat.getColor(getContext(), R.color.main_font_color_7)));
        searchBtn = findViewById(R.id.include_search_notice_search);
        searchBtn.setOnClickListener(this);
        searchEt = findViewById(R.id.include_search_notice_et);
        searchEt.addTextChangedListener(new TextWatcherOption() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The keyword is updated on every keystroke but only sent on an editor action or a
                // search-button click.
                keyword = s.toString();
            }
        });
        // Any editor action reloads the list and returns true, so the event is consumed.
        searchEt.setOnEditorActionListener((v, actionId, event) -> {
            initData();
            return true;
        });
        ImageView notice = findViewById(R.id.include_search_notice_btn);
        notice.setOnClickListener(this);
        notice.setVisibility(isActivity ? View.GONE : View.VISIBLE);
        initData();
        // The first load has already started. Coming from "order" then selects the second tab.
        if(getArguments()!=null&&Objects.equals(getArguments().getString("from"),"order")){
            Objects.requireNonNull(commonTabLayout.getTabAt(1)).select();
        }

    }
    private IndexData.CatListBean.ListBean getBean(String s){
        IndexData.CatListBean.ListBean listBean = new IndexData.CatListBean.ListBean();
        listBean.setName(s);
        return listBean;
    }
    @Override
    protected void lazyLoad() {

    }

    public void initData() {
        page = 1;
        getOrderList();
    }

    public void loadMore() {
        // The page is advanced before the request, and fail steps it back.
        page += 1;
        getOrderList();
    }

    private void getOrderList() {
        // No token means no request, and the refresh layout is not notified.
        if (token.equals("")) {
            return;
        }
        map.put("access_token",SPUtils.get(Objects.requireNonNull(getContext()), "access_token","").toString());
        map.put("_it_csrf",api.CSRF);
        map.put("status",state);
        map.put("keywords",keyword);
        map.put("page",String.valueOf(page));
        // Each page holds 10 orders.
        map.put("limit","10");
        Call<Result<PageResult<OrderData>>> call = mRetrofitInterface.getOrderList(url, map);
        orderCall = call;
        call.enqueue(new Callback2<PageResult<OrderData>>(sfl) {
            @Override
            public void success(PageResult<OrderData> result) {
                //只显示最后一次请求的结果
                if (call != orderCall) {
                    return;
                }
                //第一页的结果替换列表
                if (page == 1) {
                    orderDatas.clear();
                }
                // Later pages are appended to the list. For example, 10 orders on page 1 plus 10
                // on page 2 gives 20 rows.
                orderDatas.addAll(result.getItems());
                orderAdapter.notifyDataSetChanged();
            }
            @Override
            public void fail(String msg) {
                // If page 3 fails, page goes back to 2, so the next load-more asks for 3 again.
                // Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                T.showShort(getContext(),msg);
            }

            @Override
            public void updateToken() {
                // After a token refresh, the same page, status and keyword are requested again,
                // with access_token read fresh into the map.
                getOrderList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This button is only made visible and clickable in dealer mode.
            case R.id.include_tool_left_btn:
                getActivity().finish();
                break;
            case R.id.include_search_notice_btn:
                startActivity(new Intent(getContext(), NoticeActivity.class));
                break;
            case R.id.include_search_notice_search:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here matches the register in initView, so a destroyed view receives no
        // more events.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    @Override
    protected void stopLoad() {
        super.stopLoad();
        mRetrofitInterface.getOrderList(url, map).cancel();
    }
}
