/*
 * Holds a specification hash, a cart id and a quantity; cart_id and num are ints here, unlike the
 * string fields of the same names in CartData.
 */
package com.pelveno.minhanhui.dao;

public class CartEditDate {
    private String attr_hash;
    private int cart_id;
    private int num;

    public String getAttr_hash() {
        return attr_hash;
    }

    public int getCart_id() {
        return cart_id;
    }

    public int getNum() {
        return num;
    }

    public void setAttr_hash(String attr_hash) {
        this.attr_hash = attr_hash;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
