/*
 * Cart line item: quantity, price, goods details and status, two flags, and the chosen
 * specification in AttrBean with its hash and attribute list. Getters and setters only; the two
 * booleans default to false, and no field is derived from or checked against another.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class CartData {

    /**
     * num and price are strings, so arithmetic needs parsing first: num "2" and price "9.50" give
     * a line total of 19.00 only after both are converted.
     */
    private String num;
    private String price;
    private String goods_id;
    private String goods_pic;
    private String goods_name;
    /**
     * goods_status is an int code and goods_status_cn its text form; they are set separately, so
     * updating only one leaves them out of step.
     */
    private int goods_status;
    private String goods_status_cn;
    /**
     * An int, while num is a string; comparing the two means converting num first.
     */
    private int max_num;
    /**
     * False on construction, so an entry counts as not flagged until setDisabled(true) is called.
     */
    private boolean disabled; // 失效
    /**
     * Also false by default; changing it affects only this object.
     */
    private boolean checked; // 选中
    private String cart_id;
    private AttrBean attr;
    private String created_at;

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_pic() {
        return goods_pic;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public int getGoods_status() {
        return goods_status;
    }

    public String getGoods_status_cn() {
        return goods_status_cn;
    }

    public int getMax_num() {
        return max_num;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getCart_id() {
        return cart_id;
    }

    public AttrBean getAttr() {
        return attr;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_pic(String goods_pic) {
        this.goods_pic = goods_pic;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_status(int goods_status) {
        this.goods_status = goods_status;
    }

    public void setGoods_status_cn(String goods_status_cn) {
        this.goods_status_cn = goods_status_cn;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCart_id(String cart_id) {
        this.cart_id = cart_id;
    }

    public void setAttr(AttrBean attr) {
        this.attr = attr;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * The chosen specification for this cart line: its own num, pic_url and price, plus a hash and
     * the group/value pairs that make it up.
     */
    public static class AttrBean {

        private String num;
        private String pic_url;
        private String price;
        /**
         * A plain string key for this specification; CartEditDate also has an attr_hash string
         * field.
         */
        private String hash;
        private List<AttrListBean> attr_list;

        public String getNum() {
            return num;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getPrice() {
            return price;
        }

        public String getHash() {
            return hash;
        }

        public List<AttrListBean> getAttr_list() {
            return attr_list;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setAttr_list(List<AttrListBean> attr_list) {
            this.attr_list = attr_list;
        }

        /**
         * One group-name/value pair, such as group "colour" with name "red".
         */
        public static class AttrListBean {

            private String attr_group_name;
            private String name;

            public String getAttr_group_name() {
                return attr_group_name;
            }

            public String getName() {
                return name;
            }

            public void setAttr_group_name(String attr_group_name) {
                this.attr_group_name = attr_group_name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
