/*
 * A full-screen popup with a title, an optional content line, 取消 and 确定. Tapping the root view or
 * 取消 only hides it. Whether the EditText is visible decides what 确定 sends: the trimmed text or the
 * stored orderId. Subclasses make the EditText visible and may override sure to validate before
 * calling the base.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;

/** A confirm dialog (title, content, 取消/确定); 确定 closes it and hands the order id set to the listener. */
public class DeleteOrderPop {
    protected Context mContext;
    private CommonPopWindow popWindow;
    protected BtnListener btnListener;
    protected EditText et;
    /**
     * Set through setOrderId and passed unchanged, possibly null, when the pop has no visible
     * input.
     */
    private String orderId;

    public interface BtnListener {
        void sure(String s);
    }

    public DeleteOrderPop(Context mContext, String title, String content) {
        this.mContext = mContext;
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_delete_order, null);
        ((TextView) view.findViewById(R.id.pop_delete_order_title)).setText(title);
        TextView contentView = view.findViewById(R.id.pop_delete_order_content);
        contentView.setText(content);
        // Null content hides the content line, as the input subclasses do by passing null.
        contentView.setVisibility(content == null ? View.GONE : View.VISIBLE);
        et = view.findViewById(R.id.pop_delete_order_et);
        // The root fills the screen, so a tap on it dismisses the pop without calling the
        // listener.
        view.findViewById(R.id.pop_delete_order_root).setOnClickListener(v -> hide());
        view.findViewById(R.id.pop_delete_order_cancel).setOnClickListener(v -> hide());
        view.findViewById(R.id.pop_delete_order_sure).setOnClickListener(v -> sure());
        // MATCH_PARENT on both sides makes the window cover the screen, so the root catches taps
        // around the dialog.
        popWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                .setOutsideTouchable(true)
                .create();
    }

    /** An input pop (its EditText shown) hands the text over and stays until its listener hides it. */
    protected void sure() {
        // Three cases. With no visible input, the pop hides, then the listener gets orderId. With
        // input and a listener, the pop stays open and the listener gets the text. With input and
        // no listener, the pop only hides.
        boolean input = et.getVisibility() == View.VISIBLE;
        if (!input || btnListener == null) {
            hide();
        }
        if (btnListener != null) {
            btnListener.sure(input ? et.getText().toString().trim() : orderId);
        }
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public void show(View view) {
        // Centred with zero offset; the anchor view only supplies the window to attach to.
        popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    public void hide() {
        popWindow.dissmiss();
    }
}
