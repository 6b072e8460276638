/*
 * Shows one member per row, with their avatar, address, nickname and mobile number. Tapping the
 * row's button opens OrderHistoryActivity, passing that member's user_id under the extra key
 * "user_id".
 */
package com.pelveno.minhanhui.ui.adapter.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.CustomerData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.activity.mine.OrderHistoryActivity;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.List;

/**
 * 会员列表
 */
public class CustomerListAdapter extends BaseAdapter<CustomerData> implements BaseAdapter.ItemClickListener {
    private Context mContext;
    /**
     * This is the same list given to the superclass, so a click position indexes the same item
     * that convert bound.
     */
    private List<CustomerData> mDataList;

    public CustomerListAdapter(List<CustomerData> data, Context context) {
        super(data);
        this.mContext = context;
        this.mDataList = data;
    }

    @Override
    public void convert(BaseViewHolder holder, CustomerData data, int position) {
        TextView user_name = holder.getView(R.id.adapter_customer_list_name);
        TextView user_account = holder.getView(R.id.adapter_customer_list_phone);
        TextView address = holder.getView(R.id.adapter_customer_list_add);
        ImageView imageView = holder.getView(R.id.adapter_customer_list_img);
        // The avatar URL is loaded into the row's ImageView through ImageLoaderOptions.
        new ImageLoaderOptions().loadImage(mContext, data.getAvatar_url(), imageView);
        address.setText(data.getAddress());
        user_name.setText(data.getNickname());
        user_account.setText(data.getMobile_phone());
        // The adapter registers itself as the item-click handler for the button id on every bind.
        setOnItemClickListener(R.id.adapter_customer_list_btn, this);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_customer_list;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClicked(View view, int position) {
        // Only clicks from the button id are handled; clicks from any other view id are ignored.
        switch (view.getId()) {
            case R.id.adapter_customer_list_btn:
                // position must be a valid index into mDataList.
                String user_id = mDataList.get(position).getUser_id();
                Intent intent = new Intent(mContext, OrderHistoryActivity.class);
                intent.putExtra("user_id", user_id);
                mContext.startActivity(intent);
                break;
        }
    }
}
