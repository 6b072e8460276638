/*
 * Lists the user's past search keywords. Tapping a row opens MarketActivity2 to search that
 * keyword again, and tapping its close view asks the server to delete that history entry by id.
 * The request carries the stored access token, the CSRF value and the entry id in a body built by
 * BaseRetrofit. After a successful delete it shows a toast and posts an EventBus MessageWrap with
 * event type "8", and it leaves its own list unchanged for the event's subscribers to reload.
 */
package com.pelveno.minhanhui.ui.adapter.index;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.SearchHistoryData;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.index.MarketActivity2;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchHistoryAdapter extends BaseAdapter<SearchHistoryData> implements View.OnClickListener {

    private MRetrofitInterface mRetrofitInterface;
    private Context mContext;
    private String token;

    public SearchHistoryAdapter(List<SearchHistoryData> t, Context mContext) {
        super(t);
        this.mContext = mContext;
        // clearHistory reads access_token from SPUtils again on every call, so a token stored
        // after construction is still used.
        token = SPUtils.get(mContext, "access_token", "").toString();
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
    }

    @Override
    public void convert(BaseViewHolder holder, SearchHistoryData t, int pos) {
        TextView tv = holder.getView(R.id.adapter_history_search_tv);
        tv.setText(t.getKeywords());
        // Both listeners are set again on each bind, so they capture this row's item rather than
        // one the view showed earlier.
        holder.getView(R.id.adapter_history_search_root).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MarketActivity2.class);
            intent.putExtra("keywords", t.getKeywords());
            mContext.startActivity(intent);
        });
        // Only the entry's id is sent to the server, not its keyword text.
        holder.getView(R.id.adapter_history_search_close).setOnClickListener(v -> clearHistory(t.getId()));
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_history_search;
    }

    /**
     * 清除某个搜索历史
     */
    private void clearHistory(String id) {
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        map.put("history_id", id);
        // On updateToken the same id goes through a new clearHistory call, which rebuilds the map
        // and so reads the current access token again.
        mRetrofitInterface.clearHistory(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void fail(String message) {
                T.showShort(mContext, message);
            }

            @Override
            public void success(Object result) {
                T.showShort(mContext, "删除成功！");
                initData();
            }

            @Override
            public void updateToken() {
                clearHistory(id);
            }
        });
    }

    /**
     * Event type "8" is posted only after a history entry is deleted; NoticeAdapter uses type "5"
     * for its notices.
     */
    private void initData() {
        MessageWrap wrapper = new MessageWrap();
        wrapper.setEventType("8");
        EventBus.getDefault().post(wrapper);
    }
}
