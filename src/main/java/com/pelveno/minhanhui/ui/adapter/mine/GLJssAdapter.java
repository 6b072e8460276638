/*
 * Shows one row per record, giving its name and invitation code. Tapping anywhere in the row
 * copies that code to the system clipboard and shows a short confirmation toast.
 */
package com.pelveno.minhanhui.ui.adapter.mine;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.JssData;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.utils.T;

import java.util.List;

public class GLJssAdapter extends BaseAdapter<JssData> {

    private Context mContext;
    /**
     * Label attached to the clip; the code itself is the clip's content.
     */
    private CharSequence COPY_KEY = "Invitation_Code";

    public GLJssAdapter(List<JssData> data, Context context) {
        super(data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder holder, JssData data, int position) {
        TextView user_name = holder.getView(R.id.adapter_gl_jss_user_name);

        TextView user_phone = holder.getView(R.id.adapter_gl_jss_phone);

        user_name.setText(data.getName());
        user_phone.setText(data.getInvitationCode());

        // The listener is set again on every bind, so a reused row copies the code of the record
        // it currently shows.
        holder.getView(R.id.adapter_gl_jss_root).setOnClickListener(
                view -> setClipboard(data.getInvitationCode()));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_gl_jss;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Builds a plain-text clip and makes it the primary clip, which replaces whatever the
     * clipboard held before, then shows a toast.
     */
    public void setClipboard(String content){
            //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText(COPY_KEY, content);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        T.showShort(mContext, "复制成功");
    }
}
