/*
 * Shows a small edit and delete menu beside an anchor view and forwards taps on those two options
 * to BtnListener. The constructor builds the layout, the shared click listener and the window
 * together. show places the menu at the end edge of the anchor, shifted upward. Neither option
 * closes the menu, so the listener or the caller has to call hide afterwards.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;

public class ReceivingAddressPop {
    private Context mContext;
    private CommonPopWindow popWindow;
    private BtnListener btnListener;

    public interface BtnListener {
        void popEdit();

        void popDelete();
    }

    public ReceivingAddressPop(Context mContext) {
        this.mContext = mContext;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_delete_edit, null);
        TextView edit = view.findViewById(R.id.pop_delete_edit_edit);
        TextView delete = view.findViewById(R.id.pop_delete_edit_delete);
        // Each option's case checks for a listener first, so taps made before setBtnListener do
        // nothing and do not close the menu.
        View.OnClickListener listener = (v) -> {
            switch (v.getId()) {
                default:
                    if (popWindow != null) {
                        popWindow.dissmiss();
                    }
                    break;
                case R.id.pop_delete_edit_delete:
                    if (btnListener != null) {
                        btnListener.popDelete();
                    }
                    break;
                case R.id.pop_delete_edit_edit:
                    if (btnListener != null) {
                        btnListener.popEdit();
                    }
                    break;
            }
        };
        edit.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        popWindow = new CommonPopWindow.PopupWindowBuilder(mContext)
                .setView(view)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .create();
    }

    public void hide() {
        if (popWindow != null) {
            popWindow.dissmiss();
        }
    }

    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
    }

    public void show(View view) {
        if (popWindow == null) {
            init();
        }
        // The -180 pixel y offset lifts the menu so it overlaps the anchor instead of hanging
        // below it. Gravity.END aligns it to the anchor's end edge.
        popWindow.showAsDropDown(view,0,-180, Gravity.END);
    }
}
