/*
 * Holds one order as a plain tree of values. The order-level fields carry a list of line items
 * (DetailsBean), each line item has one attribute set (AttrBean), and each attribute set has its
 * own list of name pairs (AttrListBean). None of the classes has logic, so nothing checks that
 * prices add up, that a status matches its paired text field, or that the time fields are in
 * order. Every field is a String, a list or a nested object except discount, and each stays null
 * (discount 0.0) until its setter runs.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class OrderData {

    private String id;
    private String mobile_phone;
    private String dealer_id;
    private String order_no;
    private String name;
    /**
     * Prices are Strings, so any sum or comparison needs parsing first. For example, "12.50" and
     * "10" must be turned into numbers before one can be subtracted from the other.
     */
    private String total_price;
    /**
     * This is the only primitive field, so it defaults to 0.0 instead of null, and an unset
     * discount looks the same as a zero one.
     */
    private double discount;
    private String address;
    private String pay_price;
    private String pay_time;
    private String pay_type;
    /**
     * status and status_cn are stored separately, and updating one does not update the other. The
     * same holds for pay_status and pay_status_cn.
     */
    private String status;
    private String status_cn;
    private String remark;
    private String pay_status;
    private String pay_status_cn;
    /**
     * is_paid is a String, not a boolean, so tests on it compare text. It is not derived from
     * pay_status or paid_time.
     */
    private String is_paid;
    /**
     * These two prices are kept apart from total_price and pay_price, and no code here copies one
     * into another.
     */
    private String before_update_price;
    private String after_update_price;
    /**
     * Each time value from here down has a companion field with the _cn suffix. Both are Strings
     * set independently, so a caller that changes one must also set the other to keep them
     * matching.
     */
    private String created_at;
    private String created_at_cn;
    private String confirm_time;
    private String confirm_time_cn;
    private String pay_time_cn;
    private String paid_time;
    private String paid_time_cn;
    private String confirm_pay_time;
    private String confirm_pay_time_cn;
    private String delivery_time;
    private String delivery_time_cn;
    private String end_pay_time;
    private String end_pay_time_cn;
    private String end_pay_confirm;
    private String end_pay_confirm_cn;
    /**
     * Null until setDetails runs, so callers that iterate it must handle null as well as an empty
     * list.
     */
    private List<DetailsBean> details;

    public String getAddress() {
        return address;
    }

    public String getAfter_update_price() {
        return after_update_price;
    }

    public String getBefore_update_price() {
        return before_update_price;
    }

    public String getConfirm_pay_time() {
        return confirm_pay_time;
    }

    public String getConfirm_pay_time_cn() {
        return confirm_pay_time_cn;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public String getConfirm_time_cn() {
        return confirm_time_cn;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getCreated_at_cn() {
        return created_at_cn;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public String getDelivery_time_cn() {
        return delivery_time_cn;
    }

    public List<DetailsBean> getDetails() {
        return details;
    }

    public double getDiscount() {
        return discount;
    }

    public String getEnd_pay_confirm() {
        return end_pay_confirm;
    }

    public String getEnd_pay_confirm_cn() {
        return end_pay_confirm_cn;
    }

    public String getEnd_pay_time() {
        return end_pay_time;
    }

    public String getEnd_pay_time_cn() {
        return end_pay_time_cn;
    }

    public String getId() {
        return id;
    }

    public String getIs_paid() {
        return is_paid;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public String getName() {
        return name;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getPaid_time() {
        return paid_time;
    }

    public String getPaid_time_cn() {
        return paid_time_cn;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getPay_status() {
        return pay_status;
    }

    public String getPay_status_cn() {
        return pay_status_cn;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getPay_time_cn() {
        return pay_time_cn;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getRemark() {
        return remark;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_cn() {
        return status_cn;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAfter_update_price(String after_update_price) {
        this.after_update_price = after_update_price;
    }

    public void setBefore_update_price(String before_update_price) {
        this.before_update_price = before_update_price;
    }

    public void setConfirm_pay_time(String confirm_pay_time) {
        this.confirm_pay_time = confirm_pay_time;
    }

    public void setConfirm_pay_time_cn(String confirm_pay_time_cn) {
        this.confirm_pay_time_cn = confirm_pay_time_cn;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public void setConfirm_time_cn(String confirm_time_cn) {
        this.confirm_time_cn = confirm_time_cn;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setCreated_at_cn(String created_at_cn) {
        this.created_at_cn = created_at_cn;
    }

    public void setDealer_id(String dealer_id) {
        this.dealer_id = dealer_id;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public void setDelivery_time_cn(String delivery_time_cn) {
        this.delivery_time_cn = delivery_time_cn;
    }

    /**
     * Stores the given list by reference, so later changes to that list show through getDetails.
     */
    public void setDetails(List<DetailsBean> details) {
        this.details = details;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setEnd_pay_confirm(String end_pay_confirm) {
        this.end_pay_confirm = end_pay_confirm;
    }

    public void setEnd_pay_confirm_cn(String end_pay_confirm_cn) {
        this.end_pay_confirm_cn = end_pay_confirm_cn;
    }

    public void setEnd_pay_time(String end_pay_time) {
        this.end_pay_time = end_pay_time;
    }

    public void setEnd_pay_time_cn(String end_pay_time_cn) {
        this.end_pay_time_cn = end_pay_time_cn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_paid(String is_paid) {
        this.is_paid = is_paid;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setPaid_time(String paid_time) {
        this.paid_time = paid_time;
    }

    public void setPaid_time_cn(String paid_time_cn) {
        this.paid_time_cn = paid_time_cn;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public void setPay_status_cn(String pay_status_cn) {
        this.pay_status_cn = pay_status_cn;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setPay_time_cn(String pay_time_cn) {
        this.pay_time_cn = pay_time_cn;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_cn(String status_cn) {
        this.status_cn = status_cn;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    /**
     * Static, so a line item can be created without an OrderData instance. order_id is a plain
     * String, and nothing ties it to the id of the order that holds it.
     */
    public static class DetailsBean {

        private String id;
        private String goods_id;
        /**
         * num is a String, so quantity arithmetic needs parsing first: a value such as "3" must
         * become the int 3 before use, and non-numeric text fails at that step.
         */
        private String num;
        private String order_id;
        private String goods_name;
        private String total_price;
        private String unit;
        /**
         * The line item has its own pic_url and its AttrBean carries another. The two are stored
         * separately, and either may be null.
         */
        private String pic_url;
        /**
         * Each line item has one attribute set, which is null until setAttr runs.
         */
        private AttrBean attr;

        public AttrBean getAttr() {
            return attr;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getId() {
            return id;
        }

        public String getNum() {
            return num;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getUnit() {
            return unit;
        }

        public void setAttr(AttrBean attr) {
            this.attr = attr;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        /**
         * Has the same shape as PwdParseData.DataBean.ItemsBean.AttrBean but is a different type,
         * so values can only move between the two by copying field by field.
         */
        public static class AttrBean {

            /**
             * hash, num, pic_url and price are Strings stored as given. Nothing here computes hash
             * from attr_list or checks it.
             */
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
             * Each entry pairs one attr_group_name with one name. The list keeps duplicates and
             * order exactly as they were set.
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
