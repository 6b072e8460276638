/*
 * Shows each help entry's title in a CommonInfoList row. Tapping the row opens HelpInfoActivity
 * with the entry's id passed under the extra key "help_id".
 */
package com.pelveno.minhanhui.ui.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.dao.HelpData;
import com.pelveno.minhanhui.ui.activity.mine.HelpInfoActivity;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.List;

/**
 * 帮助中心
 */
public class HelpAdapter extends BaseAdapter<HelpData> {
    private Context mContext;

    public HelpAdapter(List<HelpData> data, Context context) {
        super(data);
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder holder, HelpData data, int position) {
        CommonInfoList commonInfoList = holder.getView(R.id.adapter_help_common_info_list);
        commonInfoList.setTitleView(data.getTitle());
        // The listener is replaced on every bind, so a reused row always opens the entry it
        // currently shows.
        commonInfoList.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, HelpInfoActivity.class);
            intent.putExtra("help_id", data.getId());
            mContext.startActivity(intent);
        });

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_help;
    }

    @Override
    public void onClick(View view) {

    }
}
