/*
 * Holds a scene string plus one page of line items, each with price, quantity, status flags and
 * one attribute set. DataBean repeats the paging counters of PageResult, but it is a separate type
 * with its items fixed to ItemsBean, so the two are not interchangeable. None of the classes has
 * logic. Fields stay null, false or zero until their setters run, and nothing checks that values
 * agree with each other.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class PwdParseData {

    /**
     * Null until setData runs, so callers must check it before reading the page.
     */
    private DataBean data;
    /**
     * scene is a plain String. QrCodeContentData also has a scene field, but no code here links
     * the two.
     */
    private String scene;

    public DataBean getData() {
        return data;
    }

    public String getScene() {
        return scene;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public static class DataBean {

        /**
         * end_flag defaults to false and the int counters to 0. None of them is derived from
         * another, and total_count is a String unlike the others.
         */
        private boolean end_flag;
        private int page_count;
        private int page_no;
        private int page_size;
        private String total_count;
        /**
         * Null until setItems runs, so callers must handle null as well as an empty list.
         */
        private List<ItemsBean> items;

        public List<ItemsBean> getItems() {
            return items;
        }

        public int getPage_count() {
            return page_count;
        }

        public int getPage_no() {
            return page_no;
        }

        public int getPage_size() {
            return page_size;
        }

        public String getTotal_count() {
            return total_count;
        }

        public boolean isEnd_flag() {
            return end_flag;
        }

        public void setEnd_flag(boolean end_flag) {
            this.end_flag = end_flag;
        }

        public void setItems(List<ItemsBean> items) {
            this.items = items;
        }

        public void setPage_count(int page_count) {
            this.page_count = page_count;
        }

        public void setPage_no(int page_no) {
            this.page_no = page_no;
        }

        public void setPage_size(int page_size) {
            this.page_size = page_size;
        }

        public void setTotal_count(String total_count) {
            this.total_count = total_count;
        }

        public static class ItemsBean {

            private AttrBean attr;
            /**
             * cart_id and goods_id are Strings stored as given. Nothing here checks that either is
             * set.
             */
            private String cart_id;
            /**
             * checked and disabled are independent booleans, both false by default. Nothing stops
             * an item from being both checked and disabled.
             */
            private boolean checked;
            private String created_at;
            private boolean disabled;
            private String goods_id;
            private String goods_name;
            private String goods_pic;
            /**
             * goods_status is an int and goods_status_cn is a String, set separately, so changing
             * one does not update the other.
             */
            private int goods_status;
            private String goods_status_cn;
            /**
             * max_num is an int but num is a String, so comparing them needs parsing first: num
             * "5" becomes 5, and only then can 5 <= max_num be tested. Nothing here enforces that
             * limit, and an unset max_num reads as 0.
             */
            private int max_num;
            private String num;
            /**
             * price is a String. The item's attr may carry its own price, and the two are stored
             * separately.
             */
            private String price;

            public AttrBean getAttr() {
                return attr;
            }

            public String getCart_id() {
                return cart_id;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getGoods_id() {
                return goods_id;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getGoods_pic() {
                return goods_pic;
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

            public String getNum() {
                return num;
            }

            public String getPrice() {
                return price;
            }

            public boolean isChecked() {
                return checked;
            }

            public boolean isDisabled() {
                return disabled;
            }

            public void setAttr(AttrBean attr) {
                this.attr = attr;
            }

            public void setCart_id(String cart_id) {
                this.cart_id = cart_id;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setDisabled(boolean disabled) {
                this.disabled = disabled;
            }

            public void setGoods_id(String goods_id) {
                this.goods_id = goods_id;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public void setGoods_pic(String goods_pic) {
                this.goods_pic = goods_pic;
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

            public void setNum(String num) {
                this.num = num;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            /**
             * Has the same fields as OrderData.DetailsBean.AttrBean but is a distinct type, so
             * moving data between the two means copying field by field.
             */
            public static class AttrBean {

                private String hash;
                private String num;
                private String pic_url;
                private String price;
                /**
                 * Holds pairs of group name and value, and is null until setAttr_list runs.
                 */
                private List<AttrListBean> attr_list;

                public List<AttrListBean> getAttr_list() {
                    return attr_list;
                }

                public String getHash() {
                    return hash;
                }

                public String getNum() {
                    return num;
                }

                public String getPic_url() {
                    return pic_url;
                }

                public String getPrice() {
                    return price;
                }

                public void setAttr_list(List<AttrListBean> attr_list) {
                    this.attr_list = attr_list;
                }

                public void setHash(String hash) {
                    this.hash = hash;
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

                /**
                 * Holds one attr_group_name with one name. The list keeps entries in whatever
                 * order and count they were set.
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
    }
}
