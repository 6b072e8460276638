/*
 * Shows one order's details for a dealer and lets the dealer submit a new total price after
 * picking a discount. initView reads the order id and sets up the list, then loads the details
 * asynchronously. Loading the details fills the views and the item list, and stores the
 * before-update price in both beforePrice and modifiedPrice. The discount button opens
 * SelectDiscountActivity with the current discount and beforePrice. onActivityResult writes the
 * returned discount and price back into that shared state, and submitting posts modifiedPrice,
 * sends an EventBus event and closes the screen.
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

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonSpaceList;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitDealerInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.adapter.order.OrderInfoAdatper;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 经销商改价界面
 */
public class OrderInfoDealerActivity extends BaseActivity {

  /**
   * Header and summary views; getOrderDetail's success callback fills them, and onActivityResult
   * later changes dis and numPrice.
   */
  private TextView id;
  private TextView time;
  private TextView price;
  private TextView user;
  private TextView info;
  private TextView bz;
  private TextView dis;
  private TextView numPrice;
  private RecyclerView recyclerView;
  //请求接口实例
  private MRetrofitDealerInterface mRetrofitDealerInterface;
  /**
   * Bound to orderDataList, which is filled in place, so the adapter must keep that same list
   * instance.
   */
  private OrderInfoAdatper adapter;
  //订单列表数据源
  private List<OrderData.DetailsBean> orderDataList = new ArrayList<>();
  /**
   * Taken from the "order_id" intent extra and sent as order_id in both the detail request and the
   * price change request.
   */
  private String orderId;


  @Override
  protected Object initLayout() {
    return R.layout.activity_order__dealser_info;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    toolBar(true, "订单详情", false);
    orderId = getIntent().getStringExtra("order_id");
    //初始化请求实例
    mRetrofitDealerInterface = RetrofitManager.create(MRetrofitDealerInterface.class);
    // token is not declared here, so it is a BaseActivity field; the requests below read the token
    // from SPUtils again each time.
    token = SPUtils.get(this, "access_token", "").toString();
    //初始化控件
    recyclerView = findViewById(R.id.activity_order_dealer_info_rv);
    id = findViewById(R.id.activity_order_dealer_info_id);
    time = findViewById(R.id.activity_order_dealer_info_time);
    price = findViewById(R.id.activity_order_dealer_info_price);
    // Clicks on these views are routed to onClick.
    findViewById(R.id.activity_order_dealer_info_select_pass).setOnClickListener(this);
    dis = findViewById(R.id.activity_order_dealer_info_discount);
    findViewById(R.id.activity_order_dealer_info_address).setOnClickListener(this);
    info = findViewById(R.id.activity_order_dealer_info_address_info);
    user = findViewById(R.id.activity_order_dealer_info_user);
    findViewById(R.id.activity_order_dealer_info_bz_box).setOnClickListener(this);
    bz = findViewById(R.id.activity_order_dealer_info_bz);
    findViewById(R.id.activity_order_dealer_info_btn).setOnClickListener(this);
    numPrice = findViewById(R.id.activity_order_dealer_info_num_price);
    LinearLayout activityOrderDealerInfoAbleAddress = findViewById(R.id.activity_order_dealer_info_able_address);
    TextView activityOrderDealerInfoUnAddress = findViewById(R.id.activity_order_dealer_info_un_address);
    activityOrderDealerInfoAbleAddress.setVisibility(View.VISIBLE);
    // The adapter must exist before the request starts, because the success callback calls
    // notifyDataSetChanged on it.
    initList();
    getOrderDetail();
  }

  @Override
  protected void initData() {

  }

  private void initList() {
    adapter = new OrderInfoAdatper(orderDataList, this);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    recyclerView.setAdapter(adapter);
    //商品间距，在common包中
    recyclerView.addItemDecoration(new CommonSpaceList(30));
  }

  /**
   * Builds a form map of order id, stored access token and CSRF constant, then enqueues the call
   * without blocking.
   */
  private void getOrderDetail() {
    L.e(orderId + "getOrderDetail");
    Map<String, String> map = new HashMap<>();
    //订单id
    map.put("order_id", orderId);
    map.put("access_token", SPUtils.get(this, "access_token", "").toString());
    map.put("_it_csrf", api.CSRF);
    mRetrofitDealerInterface.getOrderDetail(map).enqueue(new Callback2<OrderData>() {
      @Override
      public void fail(String msg) {
        T.showShort(OrderInfoDealerActivity.this, msg);
      }

      @SuppressLint("SetTextI18n")
      @Override
      public void success(OrderData result) {
        // A null result is ignored silently, leaving the views as they were.
        if (result != null) {
          //订单价格
          modifiedPrice = Double.valueOf(result.getBefore_update_price());
          beforePrice = modifiedPrice;
          // The item count comes from the details list; for example 3 items and "120.00" produce
          // "共3件商品，总计：￥120.00".
          String string = String.format("共%1$s件商品，总计：￥%2$s", result.getDetails().size(), result.getTotal_price());
          price.setText("￥ " + result.getTotal_price());
          numPrice.setText(string);
          //收货人
          user.setText(result.getName() + "  " + result.getMobile_phone());
          //地址
          info.setText(result.getAddress());
          //备注
          bz.setText((result.getRemark().equals("")) ? "无备注" : result.getRemark());
          //订单号
          id.setText(result.getOrder_no());
          //下单时间
          time.setText(result.getCreated_at_cn());
          // Appends to the existing list without clearing it first.
          orderDataList.addAll(result.getDetails());
          adapter.notifyDataSetChanged();
        }
      }

      @Override
      public void updateToken() {
        // Re-sends the same request, which rebuilds the map and so picks up the refreshed token
        // from SPUtils.
        getOrderDetail();
      }
    });
  }


  /**
   * Sends modifiedPrice as the new total; String.valueOf(double) gives, for example, "96.0" for
   * 96.
   */
  private void modifyOrderPrice() {
    Map<String, String> map = new HashMap<>();
    //订单id
    map.put("order_id", orderId);
    //商品改价 总价格
    map.put("total_price", String.valueOf(modifiedPrice));
    map.put("access_token", SPUtils.get(this, "access_token", "").toString());
    map.put("_it_csrf", api.CSRF);
    mRetrofitDealerInterface.modifyOrderPrice(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
      @Override
      public void fail(String msg) {
        T.showShort(OrderInfoDealerActivity.this, msg);
      }

      @SuppressLint("SetTextI18n")
      @Override
      public void success(Object result) {
        T.showShort(OrderInfoDealerActivity.this, "改价成功！");
        //发通知
        MessageWrap messageWrap = new MessageWrap();
        messageWrap.setEventType("1");
        EventBus.getDefault().post(messageWrap);
        finish();
      }

      @Override
      public void updateToken() {
        // Retries the same submission after a token refresh.
        modifyOrderPrice();
      }
    });
  }

  /**
   * 100 means no discount has been chosen yet; onClick refuses to submit while it is 100.
   */
  private int discount = 100;
  private double modifiedPrice = 0.00;
  //原价，折扣的基数
  private double beforePrice = 0.00;

  /**
   * Only request code 10 paired with result code 11, as set by SelectDiscountActivity, is handled
   * here. Missing extras keep the current values.
   */
  @SuppressLint("SetTextI18n")
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    //请求码是10 响应码是11
    if (requestCode == 10 && resultCode == 11) {
      if (data != null) {
        discount = data.getIntExtra("DISCOUNT", 100);
        modifiedPrice = data.getDoubleExtra("PRICE", modifiedPrice);
        // For example, a returned 85 shows as "85%".
        dis.setText(discount + "%");
        String format = String.format("共%1$s件商品，总计：￥%2$s", orderDataList.size(), modifiedPrice);
        numPrice.setText(format);
      }
    }
  }

  @Override
  protected int initTheme() {
    return 0;
  }

  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.activity_order_dealer_info_select_pass:
        // Always passes beforePrice rather than modifiedPrice, so each new discount is computed
        // from the original price and not from an earlier discounted one.
        Intent intent = new Intent(this, SelectDiscountActivity.class);
        intent.putExtra("DISCOUNT", discount);
        intent.putExtra("PRICE", beforePrice);
        startActivityForResult(intent, 10);
        break;
      case R.id.activity_order_dealer_info_btn:
        //提交改价数据
        if (discount != 100) {
          modifyOrderPrice();
        } else {
          T.showShort(this, "请选择折扣！");
        }
        break;
      default:
        break;
    }
  }
}
