/*
 * Edits one shipping address. With no address_id extra it creates a new address; with one, it
 * loads the stored address through getAddressInfo and allows deleting it through the toolbar's
 * delete text. The region is held in mAddressPosition, a three-element array of province, city and
 * district ids, filled either from the loaded address or from SelectAddressPop. Saving needs that
 * array plus the name, phone and street fields. Both save and delete post a MessageWrap with event
 * type "9" on EventBus and then finish, and each request's updateToken callback reissues the same
 * call.
 */
package com.pelveno.minhanhui.ui.activity.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonInfoList;
import com.pelveno.minhanhui.dao.Address;
import com.pelveno.minhanhui.network.BaseRetrofit;
import com.pelveno.minhanhui.network.Callback2;
import com.pelveno.minhanhui.network.RetrofitManager;
import com.pelveno.minhanhui.network.api.MRetrofitInterface;
import com.pelveno.minhanhui.network.api.api;
import com.pelveno.minhanhui.option.MessageWrap;
import com.pelveno.minhanhui.ui.activity.BaseActivity;
import com.pelveno.minhanhui.ui.popupwindow.SelectAddressPop;
import com.pelveno.minhanhui.utils.L;
import com.pelveno.minhanhui.utils.SPUtils;
import com.pelveno.minhanhui.utils.T;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 添加/更新收货地址
 */
public class AddAddressActivity extends BaseActivity implements TextWatcher {

    private TextView btn;
    private  CommonInfoList select;
    private EditText name;
    private EditText phone;
    private EditText infoAdd;
    private TextView register;
    /**
     * Stays null until a region is chosen or an address loads. addAddress reads indexes 0 to 2, so
     * the submit click returns early while this is null.
     */
    private Integer[] mAddressPosition=null;//选中的是哪个位置
    /**
     * initData overwrites this with the intent extra, which may be null, so every use checks for
     * both null and "".
     */
    private String addressId="";
    private RelativeLayout rightBtn;
    private CheckBox checkBox;


    @Override
    protected Object initLayout() {
        return R.layout.activity_add_address;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        toolBar(true,"新增收货地址",true);
        mRetrofitInterface = RetrofitManager.create(MRetrofitInterface.class);
        btn = findViewById(R.id.activity_add_address_btn);
        register = findViewById(R.id.include_tool_register);
        LinearLayout check = findViewById(R.id.activity_add_address_check);
        infoAdd = findViewById(R.id.activity_add_address_info_add);
        name = findViewById(R.id.activity_add_address_name);
        phone = findViewById(R.id.activity_add_address_phone);
        select = findViewById(R.id.activity_add_address_select);
        checkBox = findViewById(R.id.activity_add_address_check_box);
        register.setText("删除");
        register.setTextColor(getResources().getColor(R.color.main_color_red));
        // The delete text is visible even when adding, but its click does nothing unless addressId
        // is set.
        register.setVisibility(View.VISIBLE);
        check.setOnClickListener(this);
        select.setOnClickListener(this);
        btn.setOnClickListener(this);
        register.setOnClickListener(this);
        infoAdd.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        name.addTextChangedListener(this);

    }

    /**
     * 判断btn状态
     */
    private void btnState(){
        // The background turns main_color only when all three fields are non-empty and a region is
        // set. No branch sets it back if a field is cleared later.
        if (infoAdd.getText().length()==0||name.getText().length()==0||phone.getText().length()==0||
            mAddressPosition==null) {
        }else {
            btn.setBackgroundColor(getResources().getColor(R.color.main_color));
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress(String addressId){
        String access_token = Objects.requireNonNull(SPUtils.get(this, "access_token", "")).toString();
        Map<String, String> map = new HashMap<>();
        // The token is read fresh on each call, so a retry from updateToken sends whatever token
        // is stored by then.
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("address_id", addressId);
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.deleteAddress(BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void success(Object data) {
                T.showShort(AddAddressActivity.this,"删除成功！");
                MessageWrap messageWrap = new MessageWrap();
                messageWrap.setEventType("9");
                EventBus.getDefault().post(messageWrap);
                finish();

            }

            @Override
            public void updateToken() {
                deleteAddress(addressId);
            }

            @Override
            public void fail(String msg) {
                T.showShort(AddAddressActivity.this,"删除失败！");
            }

        });
    }
    private void getAddressInfo(String addressId){
        token = SPUtils.get(this, "access_token", "").toString();
        // Unlike the other requests, this one passes the id and the token as separate arguments
        // rather than a map.
        mRetrofitInterface.getAddressInfo(addressId,token).enqueue(new Callback2<Address>() {
            @Override
            public void success(Address data) {
                name.setText(data.getName());
                infoAdd.setText(data.getStreet());
                phone.setText(data.getMobile());
                // Only an is_default of "1" checks the box; any other value leaves it unchecked.
                checkBox.setChecked(data.getIs_default().equals("1"));
                select.setContentText(data.getProvince()+data.getCity()+data.getDistrict());
                // The ids arrive as strings and are parsed with Integer.valueOf, which throws
                // NumberFormatException on non-numeric text. For example, "11", "1101" and
                // "110101" become {11, 1101, 110101}.
                mAddressPosition= new Integer[]{Integer.valueOf(data.getProvince_id()),
                        Integer.valueOf(data.getCity_id()),Integer.valueOf(data.getDistrict_id())};
            }

            @Override
            public void updateToken() {
                getAddressInfo(addressId);
            }

            @Override
            public void fail(String msg) {
                T.showShort(AddAddressActivity.this,msg);
            }

        });
    }

    private void addAddress(String addressId){
        L.e(checkBox.isChecked()+" check");
        token = SPUtils.get(this, "access_token", "").toString();
        Map<String, String> map = new HashMap<>();
        // The id is "0" for a new address or the existing id otherwise. It is sent both in the
        // body and as the first argument of addOrEditAddress.
        map.put("id",addressId);
        map.put("name",name.getText().toString());
        map.put("mobile",phone.getText().toString());
        map.put("province_id",mAddressPosition[0].toString());
        map.put("city_id",mAddressPosition[1].toString());
        map.put("district_id",mAddressPosition[2].toString());
        map.put("street",infoAdd.getText().toString());
        // The checkbox state maps to "1" or "0", the same values getAddressInfo reads back.
        map.put("is_default",checkBox.isChecked()?"1":"0");
        map.put("access_token", SPUtils.get(this, "access_token", "").toString());
        map.put("_it_csrf", api.CSRF);
        mRetrofitInterface.addOrEditAddress(addressId, BaseRetrofit.generateRequestBody(map)).enqueue(new Callback2<Object>() {
            @Override
            public void success(Object data) {
                T.showShort(AddAddressActivity.this,"保存成功！");
                MessageWrap messageWrap = new MessageWrap();
                messageWrap.setEventType("9");
                EventBus.getDefault().post(messageWrap);
                finish();
            }

            @Override
            public void updateToken() {
                addAddress(addressId);
            }

            @Override
            public void fail(String msg) {
                T.showShort(AddAddressActivity.this,msg);
            }

        });
    }

    /**
     * 校验输入
     */
    private boolean ver(){
        // Checks run in the order name, phone, street, region text. The first empty one shows its
        // toast and returns false.
        if (name.getText().length()==0) {
            T.showShort(this,"收货姓名不能为空！");
            return false;
        }
        if (phone.getText().length()==0) {
            T.showShort(this,"手机号不能为空！");
            return false;
        }
        if (infoAdd.getText().length()==0) {
            T.showShort(this,"请填写正确的详细地址！");
            return false;
        }
        if (select.getContentTextLength() ==0) {
            T.showShort(this,"请选择省，市，区！");
            return false;
        }
        return true;
    }

    @Override
    protected void initData() {
        addressId = getIntent().getStringExtra("address_id");
        // Only a non-empty extra triggers loading, and the button is coloured before the load
        // finishes.
        if (addressId!=null&&!addressId.equals("")){
            getAddressInfo(addressId);
            btn.setBackgroundColor(getResources().getColor(R.color.main_color));
        }
    }

    @Override
    protected int initTheme() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.include_tool_register:
                if (addressId!=null&&!addressId.equals("")) {
                    deleteAddress(addressId);
                }
                break;
            case R.id.activity_add_address_check:
                // Tapping anywhere in the row flips the default-address checkbox.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case  R.id.activity_add_address_select:
                SelectAddressPop selectAddressPop = new SelectAddressPop(this);
                // The popup callback supplies the display text and the position array. The array
                // replaces mAddressPosition, and btnState then re-evaluates the button.
                selectAddressPop.setBtnListener((content,addressPosition)->{
                    CommonInfoList select = findViewById(R.id.activity_add_address_select);
                    select.setContentText(content);
                    mAddressPosition=addressPosition;
                    btnState();
                });
                selectAddressPop.show(null);
                break;
            case R.id.activity_add_address_btn:
                // This guard runs before ver, so a missing region returns without a toast. ver's
                // region check looks at the row's text instead.
                if (mAddressPosition==null) {
                    return;
                }
                if (!ver()) {
                    return;
                }
                // A null or empty addressId is sent as id "0"; otherwise the existing id is
                // reused.
                String id = "0";
                if (addressId==null||addressId.equals("")) {
                    id="0";
                }else {
                    id = addressId;
                }
                addAddress(id);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every change in the name, phone or street field re-runs btnState.
        btnState();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
