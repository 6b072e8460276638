package com.pelveno.minhanhui.ui.adapter.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.Address;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;
import com.pelveno.minhanhui.ui.popupwindow.DeleteOrderPop;
import com.pelveno.minhanhui.ui.popupwindow.ReceivingAddressPop;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReceivingAddressAdapter extends BaseAdapter<Address>{
    private Context mContext;
    private LinearLayout mRoot;
    private boolean isActivity;
    /**
     * Static, so every instance shares it and it outlives the adapter. It holds the row positions
     * whose radio button is drawn as selected.
     */
    public static Set<Integer> positionSet = new HashSet<>();
    private TextView rb;
    private MRetrofitInterface mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
    private ReceivingAddressAdapterListener listener;

    private DeleteOrderPop pop;
    private ReceivingAddressPop pop2;

    public ReceivingAddressAdapter(List<Address> data,Context context,LinearLayout root,boolean isActivity) {
        super(data);
        this.mContext = context;
        this.mRoot = root;
        this.isActivity = isActivity;

        // One confirmation pop and one address pop are built per adapter and reused for every row.
        pop = new DeleteOrderPop(mContext,"更换默认地址",mContext.getString(R.string.content_change_default_address));
        pop2 = new ReceivingAddressPop(mContext);
    }

    private void addOrRemove(int position) {
        positionSet.clear();
        if (positionSet.contains(position)) {
            positionSet.remove(position);
        } else {
            positionSet.add(position);
        }
        notifyDataSetChanged();
    }


    /**
     * 设置默认地址
     */
    private void setDefaultAddress(String addressId,int position){
        Map<String, String> map = new HashMap<>();
        map.put("access_token", SPUtils.get(mContext, "access_token", "").toString());
        map.put("address_id",addressId);
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.setDefaultAddress(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>(){
            @Override
            public void fail(String message) {
               T.showShort(mContext,message);
            }

            @Override
            public void success(Object response) {

                // The listener is expected to reload the list; without one, only the shared set is
                // cleared.
                if(listener != null){
                    listener.notifyAdapter();
                }
                positionSet.clear();
                T.showShort(mContext,"切换成功！");
            }
            @Override
            public void updateToken(){
                setDefaultAddress(addressId,position);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder holder, Address item, int position) {
        TextView info = holder.getView(R.id.adapter_receiving_address);
        TextView isDefault = holder.getView(R.id.adapter_receiving_address_is_default);
        holder.getView(R.id.adapter_receiving_address_edit);
        TextView name = holder.getView(R.id.adapter_receiving_address_name);
        TextView phone = holder.getView(R.id.adapter_receiving_address_phone);
        rb = holder.getView(R.id.adapter_receiving_address_rb);
        // Positions are only ever added here, never removed, so a row stays selected until a
        // successful switch clears the set.
        if(item.getIs_default().equals("1")){
            positionSet.add(position);
        }
        isDefault.setVisibility(item.getIs_default().equals("1") ? View.VISIBLE : View.GONE);

        // The radio state comes from the shared set, not from the default flag alone.
        rb.setBackgroundResource(positionSet.contains(position) ? R.drawable.icon_radio_btn_select:R.drawable.icon_radio_btn_normal);

        info.setText(item.getProvince()+item.getCity()+item.getDistrict() + item.getStreet());
        name.setText(item.getName());
        phone.setText(item.getMobile());

        holder.getView(R.id.adapter_receiving_address_root).setOnClickListener(v -> {
            // Tapping a row hands the address back only when the list is shown in picking mode.
            if(isActivity && listener != null){
                listener.startActivity("BACK",item.getId());
            }
        });
        holder.getView(R.id.adapter_receiving_address_rb_box).setOnClickListener(v -> {
            // The shared pop's button listener is replaced on each tap, so confirming acts on the
            // row tapped last.
            pop.setBtnListener(s -> setDefaultAddress(item.getId(), position));
            pop.show(mRoot);
        });
        holder.getView(R.id.adapter_receiving_address_edit_li).setOnClickListener(v -> {
            if(listener != null) {
                listener.startActivity("ADD",item.getId());
            }
        });

    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.adapter_receiving_address;
    }

    @Override
    public void onClick(View v) {
    }

    public void setListener(ReceivingAddressAdapterListener listener) {
        this.listener = listener;
    }

    public interface ReceivingAddressAdapterListener{
        void startActivity(String type,String addressId);
        void notifyAdapter();
    }
}
