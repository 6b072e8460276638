package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;

/** The message menu: the same pop as the address one (BtnListener popEdit = mark read, popDelete = delete). */
public class MsgPop extends ReceivingAddressPop {

    /**
     * Adds nothing to the parent pop; the behaviour is identical.
     */
    public MsgPop(Context mContext) {
        super(mContext);
    }
}
