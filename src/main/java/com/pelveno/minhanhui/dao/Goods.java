/*
 * Full goods record: names, rich-text detail, prices, stock and sales figures, images, and two
 * views of specifications. attr has one entry per priced combination, and attr_group_list has each
 * group with its possible values. Only getters and setters exist; no price range or stock is
 * computed, and every value is stored as supplied.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class Goods {

    /**
     * id : 商品id
     * name : 商品名称
     * detail : 商品详情富文本
     * is_top : 是否推荐
     * is_new : 是否新品
     * max_price : 最大金额
     * min_price : 最小金额
     * price : 默认金额
     * pic_url : 封面
     * unit : 单位
     * num : 默认规格库存
     * pwd : 密码
     * min_discount : 最低折扣
     * gallery : 网格图
     * attr : 商品规格
     * attr_group_list : 源商品规格
     * detail_imgs : 详情图
     */

    private String id;
    private String name;
    private String name_alias;
    private String detail;
    /**
     * Flags are strings, not booleans, so callers must compare them against the flag text in the
     * data rather than test them directly.
     */
    private String is_top;
    private String is_new;
    /**
     * The price bounds and the default price are set independently; for example, setting min_price
     * to "10" leaves price and max_price unchanged.
     */
    private String max_price;
    private String min_price;
    private String price;
    private String pic_url;
    private String unit;
    /**
     * Stock of the default specification, as a string; each AttrBean has its own num, and the two
     * are neither summed nor compared here.
     */
    private String num;
    /**
     * sale_num is an int but virtual_sale_num is a string, so combining them needs conversion: 3
     * plus "100" gives 103 only once "100" is parsed.
     */
    private int sale_num;
    private String virtual_sale_num;
    private String pwd;
    private String min_discount;
    private String created_at;
    /**
     * Each list is null until its setter runs, and the getters return the stored list itself, so
     * callers should expect null as well as empty.
     */
    private List<String> gallery;
    private List<AttrBean> attr;
    private List<AttrGroupListBean> attr_group_list;
    private List<String> detail_imgs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getName_alias() {
        return name_alias;
    }

    public String getDetail() {
        return detail;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getMax_price() {
        return max_price;
    }

    public String getMin_price() {
        return min_price;
    }

    public String getPrice() {
        return price;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getUnit() {
        return unit;
    }

    public String getNum() {
        return num;
    }

    public int getSale_num() {
        return sale_num;
    }

    public String getVirtual_sale_num() {
        return virtual_sale_num;
    }

    public String getPwd() {
        return pwd;
    }

    public String getMin_discount() {
        return min_discount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public List<String> getGallery() {
        return gallery;
    }

    public List<AttrBean> getAttr() {
        return attr;
    }

    public List<AttrGroupListBean> getAttr_group_list() {
        return attr_group_list;
    }

    public List<String> getDetail_imgs() {
        return detail_imgs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_alias(String name_alias) {
        this.name_alias = name_alias;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public void setVirtual_sale_num(String virtual_sale_num) {
        this.virtual_sale_num = virtual_sale_num;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setMin_discount(String min_discount) {
        this.min_discount = min_discount;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setGallery(List<String> gallery) {
        this.gallery = gallery;
    }

    public void setAttr(List<AttrBean> attr) {
        this.attr = attr;
    }

    public void setAttr_group_list(List<AttrGroupListBean> attr_group_list) {
        this.attr_group_list = attr_group_list;
    }

    public void setDetail_imgs(List<String> detail_imgs) {
        this.detail_imgs = detail_imgs;
    }

    /**
     * One purchasable combination: its own stock, picture, price and hash, plus the group/value
     * pairs that identify it.
     */
    public static class AttrBean {

        private String num;
        private String pic_url;
        private String price;
        /**
         * String key for this combination; CartData.AttrBean declares the same fields, hash
         * included.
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
         * Pairs a group name with the chosen value for that group, e.g. group "size", name "L".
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

    /**
     * Each group name with its list of values; a value here carries only a name, since the parent
     * gives the group.
     */
    public static class AttrGroupListBean {

        private String attr_group_name;
        private List<AttrListBeanX> attr_list;

        public String getAttr_group_name() {
            return attr_group_name;
        }

        public List<AttrListBeanX> getAttr_list() {
            return attr_list;
        }

        public void setAttr_group_name(String attr_group_name) {
            this.attr_group_name = attr_group_name;
        }

        public void setAttr_list(List<AttrListBeanX> attr_list) {
            this.attr_list = attr_list;
        }

        /**
         * A single option name inside a group, separate from AttrBean.AttrListBean, which also
         * carries attr_group_name.
         */
        public static class AttrListBeanX {

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
