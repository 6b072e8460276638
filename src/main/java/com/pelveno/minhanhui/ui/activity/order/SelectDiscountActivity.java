/*
 * Lets the user enter either a percentage discount or a final price, keeping the two input fields
 * in step. Two flags select the mode. Focusing a field whose mode is not active shows a confirm
 * popup that swaps the flags. Each text watcher writes into the other field only in its own mode.
 * Confirming checks that the discount is at least 70 and below 100, then returns the discount and
 * discounted price with result code 11.
 */
package com.pelveno.minhanhui.ui.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.option.TextWatcherOption;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.popupwindow.DeleteOrderPop;
import com.pelveno.minhanhui.utils.T;

import java.math.BigDecimal;

/**
 * description: 选择折扣界面
 */
public class SelectDiscountActivity extends BaseActivity {
  private EditText discountView;
  private EditText priceView;
  //折扣
  private int discount;
  //折扣后的价格
  private double discountPrice;
  //原价
  private double price;
  /**
   * The two flags are always set as an opposite pair, so at most one watcher writes into the other
   * field. This stops the two fields from updating each other in a loop.
   */
  private boolean isEditPrice = false;
  private boolean isEditDis = true;
  //价格弹窗
  private DeleteOrderPop pop1;
  //折扣弹窗
  private DeleteOrderPop pop2;
  private LinearLayout root;


  @Override
  protected Object initLayout() {
    return R.layout.activity_select_discount;
  }

  @SuppressLint("SetTextI18n")
  @Override
  protected void initView(Bundle savedInstanceState) {
    toolBar(true, "选择折扣", false);
    Intent intent = getIntent();
    // Both extras default to 0 when absent.
    discount = intent.getIntExtra("DISCOUNT", 0);
    price = intent.getDoubleExtra("PRICE", 0);
    findViewById(R.id.activity_select_discount_sure).setOnClickListener(this);
    discountView = findViewById(R.id.activity_select_discount_);
    priceView = findViewById(R.id.activity_select_discount_price);
    root = findViewById(R.id.activity_select_discount_root);
    pop1 = new DeleteOrderPop(this, "切换折扣模式", "您是否需要切换到输入价格模式！");
    pop2 = new DeleteOrderPop(this, "切换折扣模式", "您是否需要切换到输入百分比模式！");
    discountView.setOnFocusChangeListener((v, hasFocus) -> {
      // Offers the switch to percent mode only while price mode is active.
      if (hasFocus && !isEditDis && isEditPrice) {
        //显示切换到百分比模式的弹窗
        pop2.show(root);
        // The button listener is set after each show; confirming swaps the flags and hides the
        // popup.
        pop2.setBtnListener(v1 -> {
          isEditPrice = false;
          isEditDis = true;
          pop2.hide();
        });
      }
    });
    priceView.setOnFocusChangeListener((v, hasFocus) -> {
      // Offers price mode whenever the price field gains focus outside price mode.
      if (hasFocus && !isEditPrice) {
        //显示切换到价格模式的弹窗
        pop1.show(root);
        pop1.setBtnListener(v1 -> {
          isEditPrice = true;
          isEditDis = false;
          pop1.hide();
        });
      }
    });
    discountView.addTextChangedListener(new TextWatcherOption() {
      @SuppressLint("SetTextI18n")
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        //处于折扣模式时按输入的折扣计算价格，并同步到价格框
        String text = s.toString().equals("") ? "100" : s.toString();
        discount = Integer.valueOf(text);
        if (isEditDis) {
          discountPrice = price * div(discount, 100, 2);
          discountPrice = roundDouble(discountPrice, 2);
          priceView.setText(discountPrice + "");
        }
      }
    });
    priceView.addTextChangedListener(new TextWatcherOption() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty field counts as 0. For example, with price 120 and input 96: div gives 0.8,
        // times 100 rounds to 80, and the discount field shows "80" only in price mode.
        String text = s.toString().equals("") ? "0" : s.toString();
        discountPrice = Double.valueOf(text);
        double div = div(discountPrice, price, 2);
        div = roundDouble(div * 100, 0);
        if (isEditPrice)
          discountView.setText((int) div + "");

      }
    });
    //监听设置好后再填入原价和折扣，折扣后的价格由监听算出
    priceView.setText(price + "");
    discountView.setText(discount + "");

  }

  @Override
  protected void initData() {

  }

  @SuppressLint("SetTextI18n")
  @Override
  public void onClick(View view) {
    super.onClick(view);
    switch (view.getId()) {
      case R.id.activity_select_discount_sure:
        //确定折扣
        if (discount >= 100) {
          T.showShort(this, "折扣不可超过100，请重新填写！");
          discount = 100;
          priceView.setText(price + "");
        } else if (discount < 70) {
          T.showShort(this, "折扣不可小于70，请重新填写！");
          discount = 100;
          priceView.setText(price + "");
        } else {
          Intent intent = new Intent(this, OrderInfoDealerActivity.class);
          intent.putExtra("DISCOUNT", discount);
          intent.putExtra("PRICE", discountPrice);
          // Result code 11 is the one OrderInfoDealerActivity checks, and discountPrice holds the
          // last value computed by either watcher.
          setResult(11, intent);
          finish();
        }
        break;
      default:
        break;
    }

  }

  @Override
  protected int initTheme() {
    return 0;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Hides any popup that is still showing when the activity is destroyed.
    if (pop1 != null) {
      pop1.hide();
    }
    if (pop2 != null) {
      pop2.hide();
    }
  }

  /**
   * Rounds half up by scaling: for 102.345 with precision 2, 10234.5 plus 0.5 floors to 10235,
   * giving 102.35. The result is returned boxed, or null from the catch.
   */
  public Double roundDouble(double beforeProcess, int precision) {
    Double doubleRes;
    try {
      double multiple = Math.pow(10, precision);

      //multiple:乘数， beforeProcess * multiple:用乘数乘以原数， +0.5对于四舍五入很关键
      //然后向下取整，再除以乘数，既保留想要的小数点位数
      doubleRes = Math.floor(beforeProcess * multiple + 0.5) / multiple;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    return doubleRes;
  }

  /**
   * 因为BigDecimal对象是不可改变的, 故任何对BigDecimal值进行改变的操作都会产生一个新的对象
   * <p>
   * 这里提供一个精确的除法运算方法div，当发生除不尽的情况时，由scale参数指定精度，之后的数字四舍五入。
   * 被除数或除数为0时返回0。
   *
   * @param v1    被除数
   * @param v2    除数
   * @param scale 表示需要精确到小数点以后几位。
   * @return 两个参数的商
   */
  public static double div(double v1, double v2, int scale) {
    if (scale < 0) {
      throw new IllegalArgumentException("The scale must be a positive integer or zero");
    }
    // A zero on either side returns 0, so an original price of 0 makes the computed percentage 0.
    if (v1 == 0 || v2 == 0) {
      return 0.00;
    } else {
      // Double.toString keeps the short decimal form, so 0.1 becomes exactly 0.1 and not its
      // binary expansion. The quotient is then rounded half up at the given scale.
      BigDecimal b1 = new BigDecimal(Double.toString(v1));
      BigDecimal b2 = new BigDecimal(Double.toString(v2));
      return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
  }
}
