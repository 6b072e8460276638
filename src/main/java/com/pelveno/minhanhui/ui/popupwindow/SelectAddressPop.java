/*
 * Loads a three-level province, city and area list from the city2.json asset and runs a wheel
 * picker over it, reporting the chosen address text and id triple through BtnListener. The
 * constructor parses the file into three parallel lists, indexed by province, then city, then
 * area. It takes the first entry as the default selection and then builds the picker over these
 * lists. Each wheel change recomputes address and addressPosition and reports them at once, and
 * setBtnListener also reports the current selection when it is set. The confirm callback only
 * stores the chosen beans.
 */
package com.pelveno.minhanhui.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.common.CommonPopWindow;
import com.pelveno.minhanhui.dao.JsonBean;
import com.pelveno.minhanhui.utils.GetJsonDataUtil;
import com.pelveno.minhanhui.utils.L;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SelectAddressPop {
    private Context mContext;
    private BtnListener btnListener;
    private List<JsonBean> options1Items = new ArrayList<>();
    /**
     * Entry p holds the cities of province p, in the same order as options1Items.
     */
    private List<List<JsonBean.CityBean>> options2Items = new ArrayList<>();
    /**
     * Entry [p][c] holds the areas of city c in province p, or a single null placeholder when that
     * city has none.
     */
    private List<List<List<JsonBean.AreaBean>>> options3Items = new ArrayList<>();
    private String address="";
    /**
     * Holds the province id, city id and area id taken from the beans, not the wheel indexes. The
     * area id is 0 when the city has no areas.
     */
    private Integer[] addressPosition;
    private OptionsPickerView pvOptions;
    /**
     * These three fields are set only by the picker's confirm callback.
     */
    private JsonBean mProvince;
    private JsonBean.CityBean mCity;
    private JsonBean.AreaBean mArea;
    private CommonPopWindow popWindow;

    public SelectAddressPop(Context mContext) {
        this.mContext = mContext;
        initJsonData();
        initOptionPicker();
    }

    private void initJsonData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String jsonData = getJsonDataUtil.getJson(mContext, "city2.json");
        L.e(jsonData + "jsonData");
        List<JsonBean> jsonBeans = parseData(jsonData);
        this.options1Items = jsonBeans;
        for (int i = 0; i < jsonBeans.size(); i++) {

            List<JsonBean.CityBean> cityList = new ArrayList<>();
            List<List<JsonBean.AreaBean>> province_AreaList = new ArrayList<>();
            L.e(new Gson().toJson(jsonBeans.get(0)) + "json bean 0");
            for (int c = 0; c < jsonBeans.get(i).getList().size(); c++) {
                cityList.add(jsonBeans.get(i).getList().get(c));
                List<JsonBean.AreaBean> city_AreaList = new ArrayList<>();
                // A city with no areas gets one null entry, so its third-wheel list is never empty
                // and index lookups such as get(0) still work. Later code turns that null into an
                // empty name and id 0.
                if (jsonBeans.get(i).getList().get(c).getList() == null || jsonBeans.get(i).getList().get(c).getList().size() == 0) {
                    city_AreaList.add(null);
                } else {
                    city_AreaList.addAll(jsonBeans.get(i).getList().get(c).getList());
                }
                province_AreaList.add(city_AreaList);
            }

            options2Items.add(cityList);
            options3Items.add(province_AreaList);
        }
        // This step needs at least one province with at least one city. An empty or unreadable
        // file leaves the lists empty, and get(0) then throws. For example, province "A" with city
        // "B" and no areas gives address "A B" and ids [idA, idB, 0].
        JsonBean.AreaBean area = options3Items.get(0).get(0).get(0);
        address = options1Items.get(0).getName() + " " + options2Items.get(0).get(0).getName() + (area == null ? "" : " " + area.getName());
        addressPosition = new Integer[]{options1Items.get(0).getId(), options2Items.get(0).get(0).getId(), area == null ? 0 : area.getId()};
    }

    private void initOptionPicker() {
        // Confirming only records the selected beans. The listener was already told about the
        // selection by the change callback.
        pvOptions = new OptionsPickerBuilder(mContext, (options1, options2, options3, v) -> {
            mProvince = options1Items.get(options1);
            mCity = options2Items.get(options1).get(options2);
            mArea = options3Items.get(options1).get(options2).get(options3);
        }).setOptionsSelectChangeListener((options1, option2, options3) -> {
            //返回的分别是三个级别的选中位置
            JsonBean.AreaBean area = options3Items.get(options1).get(option2).get(options3);
            // The area name is appended only when one exists. Provinces "A", "B" and area "C" give
            // "A B C".
            address = options1Items.get(options1).getName()
                    + " " + options2Items.get(options1).get(option2).getName()
                    + (area == null ? "" : " " + area.getName());
            addressPosition = new Integer[]{options1Items.get(options1).getId()
                    , options2Items.get(options1).get(option2).getId()
                    , area == null ? 0 : area.getId()};
            if (btnListener != null) {
                btnListener.sure(address, addressPosition);
            }
        }).setTitleText("请选择区域")
                .setTitleBgColor(Color.WHITE)//顶部背景
                .setTitleColor(Color.BLACK)//顶部文字颜色
                .setTitleSize(20)//顶部文字大小
                .setBgColor(Color.parseColor("#F6F7F6"))//中间选择内容背景色
                .setDividerColor(mContext.getResources().getColor(R.color.main_font_color_1))//分割线
                .setTextColorCenter(mContext.getResources().getColor(R.color.main_font_color_1))//滚轮文字颜色
                .setSubmitColor(mContext.getResources().getColor(R.color.main_color))//确定按钮颜色
                .setCancelColor(mContext.getResources().getColor(R.color.main_font_color_4))//取消按钮颜色
                .build();
        // Passing all three lists linked makes the second wheel show options2Items for the
        // selected province, and the third wheel show the matching area list.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
    }

    public void hide() {
        if (pvOptions != null) {
            pvOptions.dismiss();
        }
    }

    /**
     * Each array element goes through Gson separately. Any exception, including a non-object
     * element, stops the loop, and the elements parsed before it are still returned.
     */
    public List<JsonBean> parseData(String result) {//Gson 解析
        List<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detail;
    }

    public interface BtnListener {
        void sure(String address,Integer[] addressPosition);
    }

    /**
     * Reports the current selection right away, which is the first entry until the wheels move, so
     * the caller starts with a filled-in value.
     */
    public void setBtnListener(BtnListener btnListener) {
        this.btnListener = btnListener;
        if (btnListener!=null){
            btnListener.sure(address, addressPosition);
        }
    }

    /**
     * The view argument is not used, because the picker attaches and shows itself.
     */
    public void show(View view) {
        if (pvOptions != null) {
            pvOptions.show();
        }
    }

}
