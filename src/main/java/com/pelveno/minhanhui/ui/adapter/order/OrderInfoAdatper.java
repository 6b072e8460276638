/*
 * Fills one goods row of an order card from an OrderData.DetailsBean: spec names, goods name,
 * picture and quantity. OrderAdapter creates one of these for its nested list on each bind.
 */
package com.pelveno.minhanhui.ui.adapter.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelveno.minhanhui.R;
import com.pelveno.minhanhui.dao.OrderData;
import com.pelveno.minhanhui.option.ImageLoaderOptions;
import com.pelveno.minhanhui.ui.adapter.BaseAdapter;
import com.pelveno.minhanhui.ui.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单下的商品信息
 */
public class OrderInfoAdatper extends BaseAdapter<OrderData.DetailsBean> {

    private Context mContext;

    public OrderInfoAdatper(List<OrderData.DetailsBean> dataList, Context context) {
        super(dataList);
        mContext = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_goods_info;
    }

    /**
     * Collects the name of each entry in attr_list, in list order, and joins them with commas, so
     * names "Red" and "XL" give "Red,XL". A null bean gives "".
     */
    private String getAttrNames(OrderData.DetailsBean.AttrBean bean) {
        if (bean == null) {
            return "";
        }
        List<String> list = new ArrayList<>();
        for (OrderData.DetailsBean.AttrBean.AttrListBean attrListBean : bean.getAttr_list()) {
            list.add(attrListBean.getName());
        }
        return listToString(list, ',');
    }

    /**
     * Appends the separator after every element except the last, so an empty list gives "" and a
     * single element gives itself with no separator.
     */
    private String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                sb.append(list.get(i));
            } else {
                sb.append(list.get(i));
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder holder, OrderData.DetailsBean data, int position) {
        TextView mTag = holder.getView(R.id.item_goods_info_category);
        TextView mName = holder.getView(R.id.item_goods_info_name);
        ImageView icon = holder.getView(R.id.item_goods_info_img);
        TextView num = holder.getView(R.id.item_goods_info_num);
        // A missing attr shows the fixed placeholder text, while an attr with an empty attr_list
        // shows an empty tag.
        mTag.setText(data.getAttr() == null ? "暂无规格" : getAttrNames(data.getAttr()));
        mName.setText(data.getGoods_name());
        // The picture comes from pic_url through a new ImageLoaderOptions instance on each bind.
        new ImageLoaderOptions().loadImage(mContext, data.getPic_url(), icon);
        // A num of 3 is shown as "x3".
        num.setText("x" + data.getNum());
    }

    @Override
    public void onClick(View v) {

    }
}
