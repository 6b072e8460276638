package com.pelveno.minhanhui.dao;

import java.util.List;

/**
 * The answer of api/order/preview. total_price comes as a string.
 */
public class OrderPriviewData {
    private String total_price;
    private List<GoodsListBean> goods_list;

    public String getTotal_price() {
        return total_price;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    /** A previewed line has the cart line's shape; AttrBean.AttrListBean are CartData's. */
    public static class GoodsListBean extends CartData {
    }
}
