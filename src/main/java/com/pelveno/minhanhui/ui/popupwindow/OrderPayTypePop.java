package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;

/** The pay way of an order: the customer pays the dealer offline, then 确定 declares it paid. */
public class OrderPayTypePop extends DeleteOrderPop {

    public OrderPayTypePop(Context mContext, Runnable payListener) {
        super(mContext, "支付方式：线下付款", "请线下向经销商付款，付款后点击“确定”提交，经销商确认收款后订单将进入待发货。");
        // The handed-over text is ignored. 确定 closes the pop first, then runs payListener.
        setBtnListener(s -> payListener.run());
    }
}
