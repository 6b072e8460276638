package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;

/** Multi-line remark input for an order; 确定 hands the remark (possibly empty) to the listener. */
public class EtMoreLengtjPop extends DeleteOrderPop {

    public EtMoreLengtjPop(Context mContext) {
        super(mContext, "订单备注", null);
        et.setVisibility(View.VISIBLE);
        et.setHint("请输入备注信息（选填）");
        et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et.setMinLines(4);
        et.setGravity(Gravity.TOP);
        // The remark is capped at 200 characters while typing. sure() is not overridden here, so
        // an empty remark is accepted.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
    }
}
