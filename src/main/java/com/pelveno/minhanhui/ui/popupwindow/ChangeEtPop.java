/*
 * A one-line text input built on DeleteOrderPop. Its EditText is made visible, so 确定 passes the
 * trimmed text to the listener. type 1 to 4 picks the title, hint and input type from three
 * parallel arrays. Blank input is refused before the base confirm runs.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import com.pelveno.minhanhui.utils.T;

/** One-line input dialog: 1 nickname, 2 e-mail, 3 contact phone, 4 amount the dealer received. 确定 hands the text to the listener. */
public class ChangeEtPop extends DeleteOrderPop {
    /**
     * All three arrays are indexed by type − 1, so their entries must stay aligned.
     */
    private static final String[] TITLES = {"修改昵称", "修改邮箱", "修改联系电话", "确认收款金额"};
    private static final String[] HINTS = {"请输入昵称", "请输入邮箱", "请输入联系电话", "请输入实收金额"};
    private static final int[] TYPES = {InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL};

    public ChangeEtPop(Context mContext, int type) {
        // A type outside 1..4 throws ArrayIndexOutOfBoundsException; the null content hides the
        // content line.
        super(mContext, TITLES[type - 1], null);
        // Making the EditText visible is what makes the base sure send the text rather than the
        // order id.
        et.setVisibility(View.VISIBLE);
        et.setHint(HINTS[type - 1]);
        et.setInputType(TYPES[type - 1]);
    }

    @Override
    protected void sure() {
        // Trimmed, so input of only spaces counts as empty and the pop stays open.
        if (et.getText().toString().trim().equals("")) {
            T.showShort(mContext, "请输入内容");
        } else {
            super.sure();
        }
    }
}
