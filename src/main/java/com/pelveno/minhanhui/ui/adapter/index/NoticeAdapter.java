/*
 * Binds notification messages into rows that show type, creation time, content and an unread
 * marker, and on long-press opens a MsgPop whose buttons delete the message or mark it read
 * through the server API. Both requests send the stored access token, the CSRF value and the
 * message id as a body built by BaseRetrofit. On success each shows a toast and posts an EventBus
 * MessageWrap with event type "5". Neither request changes the adapter's own list, so any refresh
 * is up to the event's subscribers.
 */
package com.pelveno.minhanhui.ui.adapter.index;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.NoticeData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.ui.popupwindow.MsgPop;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoticeAdapter extends BaseAdapter<NoticeData>{

    private String token;
    private MRetrofitInterface mRetrofitInterface;
    private Context context;
    /**
     * One popup is created per adapter and shared by every row; each long-press replaces its
     * button listener, so the buttons act on the message that was long-pressed last.
     */
    MsgPop msgPop;

    public NoticeAdapter(List<NoticeData> t, Context context) {
        super(t);
        this.context = context;
        // deleteMsg and readMsg read access_token from SPUtils again on each call, so a token
        // saved after construction is still sent.
        token = SPUtils.get(context, "access_token", "").toString();
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        msgPop = new MsgPop(context);
    }

    @Override
    public void convert(BaseViewHolder holder, NoticeData t, int pos) {
        TextView isNew = holder.getView(R.id.adapter_notice_is_new);
        TextView msg = holder.getView(R.id.adapter_notice_message);
        TextView time = holder.getView(R.id.adapter_notice_time);
        TextView type = holder.getView(R.id.adapter_notice_type);

        // Only an is_read value of exactly "0" shows the unread marker; any other value hides it.
        isNew.setVisibility(t.getIs_read().equals("0") ? View.VISIBLE : View.GONE);
        type.setText(t.getType_cn());
        time.setText(t.getCreated_at_cn());
        msg.setText(t.getContent());
        // Returning true consumes the long-press, so no ordinary click is delivered after it.
        holder.getView(R.id.adapter_notice_root).setOnLongClickListener(v ->{
            msgPop.show(holder.getView(R.id.adapter_notice_root));
            msgPop.setBtnListener(new MsgPop.BtnListener() {
                @Override
                public void popDelete() {
                    deleteMsg(t.getId());
                    msgPop.hide();
                }

                // The popup's second button marks the message read.
                @Override
                public void popEdit() {
                    readMsg(t.getId());
                    msgPop.hide();
                }
            });
            return true;
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_notice;
    }

    /**
     * 删除一条消息通知
     */
    final void deleteMsg(String msgId) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(context, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("msg_id", msgId);
        // On updateToken the same message id goes through a new deleteMsg call, which rebuilds the
        // map and so picks up the access token stored at that moment.
        mRetrofitInterface.deleteMsgById(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>(){

            @Override
            public void success(Object result) {
                T.showShort(context, "删除！");
                init();
            }

            @Override
            public void fail(String message) {
                T.showShort(context, message);
            }

            @Override
            public void updateToken() {
                deleteMsg(msgId);
            }
        });
    }

    final void readMsg(String msgId) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(context, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("msg_id", msgId);
        // Same request shape as deleteMsg but sent to readMsgById; on updateToken it resends
        // through a new readMsg call that reads the token again.
        mRetrofitInterface.readMsgById(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>(){

            @Override
            public void success(Object result) {
                T.showShort(context, "已阅读！");
                init();
            }

            @Override
            public void fail(String message) {
                T.showShort(context, message);
            }

            @Override
            public void updateToken() {
                readMsg(msgId);
            }
        });
    }

    /**
     * Event type "5" is the signal both request methods post after a success.
     */
    final void init() {
        MessageWrap wrapper = new MessageWrap();
        wrapper.setEventType("5");
        EventBus.getDefault().post(wrapper);
    }

}
