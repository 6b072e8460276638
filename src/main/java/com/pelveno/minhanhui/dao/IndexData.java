/*
 * Home-page data in three lists: categories with their child entries, slider entries, and goods
 * items, each carrying its specification combinations. The lists are independent; each starts
 * null, is filled through its setter, and is returned unchanged by its getter. The nested beans
 * follow the same structure and, like the outer class, only store and return values.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class IndexData {

    /**
     * Null until setCat_list runs; code reading all three lists must handle each being null or
     * empty on its own, because one being set says nothing about the others.
     */
    private List<CatListBean> cat_list;
    private List<SlidersBean> sliders;
    private List<GoodsListBean> goods_list;

    public List<CatListBean> getCat_list() {
        return cat_list;
    }

    public List<SlidersBean> getSliders() {
        return sliders;
    }

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public void setCat_list(List<CatListBean> cat_list) {
        this.cat_list = cat_list;
    }

    public void setSliders(List<SlidersBean> sliders) {
        this.sliders = sliders;
    }

    public void setGoods_list(List<GoodsListBean> goods_list) {
        this.goods_list = goods_list;
    }

    /**
     * Top-level category: ids, name, two image URLs, a sort key and its child entries in list.
     */
    public static class CatListBean {

        private String id;
        /**
         * parent_id is a string, so matching it against another id uses String.equals: "3" and
         * "03" do not match.
         */
        private String parent_id;
        private String name;
        private String img_url;
        private String big_img_url;
        /**
         * sort is a string, so ordering by String.compareTo is lexicographic: "10" sorts before
         * "9" unless both are converted to numbers.
         */
        private String sort;
        /**
         * Child entries of this category; null until setList is called.
         */
        private List<ListBean> list;

        public String getId() {
            return id;
        }

        public String getParent_id() {
            return parent_id;
        }

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getBig_img_url() {
            return big_img_url;
        }

        public String getSort() {
            return sort;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setBig_img_url(String big_img_url) {
            this.big_img_url = big_img_url;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Child category entry: the same fields as CatListBean, plus an int level and a desc text.
         */
        public static class ListBean {

            private String id;
            /**
             * String id of another category; nothing in this class ties it to the enclosing
             * CatListBean.
             */
            private String parent_id;
            /**
             * The only int among the category fields; id and sort, though numeric-looking, are
             * strings.
             */
            private int level;
            private String name;
            private String img_url;
            private String big_img_url;
            private String desc;
            private String sort;

            public String getId() {
                return id;
            }

            public String getParent_id() {
                return parent_id;
            }

            public int getLevel() {
                return level;
            }

            public String getName() {
                return name;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getBig_img_url() {
                return big_img_url;
            }

            public String getDesc() {
                return desc;
            }

            public String getSort() {
                return sort;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setParent_id(String parent_id) {
                this.parent_id = parent_id;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setImg_url(String img_url) {
                this.img_url = img_url;
            }

            public void setBig_img_url(String big_img_url) {
                this.big_img_url = big_img_url;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setSort(String sort) {
                this.sort = sort;
            }
        }
    }

    /**
     * One slider entry: pic_url and title, plus page_url, url_type, app_id and app_ext; all are
     * plain strings, and none depends on another in this class.
     */
    public static class SlidersBean {

        private String page_url;
        private String app_ext;
        private String app_id;
        private String title;
        private String pic_url;
        /**
         * url_type is a string code; whatever reads the slider must interpret it, since nothing
         * here does.
         */
        private String url_type;

        public String getPage_url() {
            return page_url;
        }

        public String getApp_ext() {
            return app_ext;
        }

        public String getApp_id() {
            return app_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getUrl_type() {
            return url_type;
        }

        public void setPage_url(String page_url) {
            this.page_url = page_url;
        }

        public void setApp_ext(String app_ext) {
            this.app_ext = app_ext;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public void setUrl_type(String url_type) {
            this.url_type = url_type;
        }
    }

    /**
     * Goods summary with fewer fields than Goods: it has no name_alias, max_price, min_price,
     * virtual_sale_num, attr_group_list or detail_imgs, and its sale_num is a string rather than
     * an int. Copying between the two classes therefore needs converting sale_num, e.g. "25" to
     * 25.
     */
    public static class GoodsListBean {

        private String id;
        private String name;
        private String detail;
        private String is_top;
        private String is_new;
        private String price;
        private String pic_url;
        private String unit;
        private String num;
        /**
         * A string here but an int in Goods.sale_num, so the same count is typed differently in
         * the two classes.
         */
        private String sale_num;
        private String pwd;
        private String min_discount;
        private String created_at;
        /**
         * Specification combinations for this item; its AttrBean is a nested type separate from
         * Goods.AttrBean and CartData.AttrBean even though the fields match, so values must be
         * copied field by field between them.
         */
        private List<AttrBean> attr;
        /**
         * Image URL list; null until setGallery runs.
         */
        private List<String> gallery;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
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

        public String getSale_num() {
            return sale_num;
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

        public List<AttrBean> getAttr() {
            return attr;
        }

        public List<String> getGallery() {
            return gallery;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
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

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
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

        public void setAttr(List<AttrBean> attr) {
            this.attr = attr;
        }

        public void setGallery(List<String> gallery) {
            this.gallery = gallery;
        }

        /**
         * Combination bean with the same fields as Goods.AttrBean (price, num, pic_url, hash and
         * the attribute pairs), with price declared first.
         */
        public static class AttrBean {

            private String price;
            private String num;
            private String pic_url;
            /**
             * String key for this combination; the class does not check it for uniqueness within
             * the item's attr list.
             */
            private String hash;
            /**
             * Group/value pairs for this combination; a combination of colour red and size M would
             * hold two entries, (colour, red) and (size, M).
             */
            private List<AttrListBean> attr_list;

            public String getPrice() {
                return price;
            }

            public String getNum() {
                return num;
            }

            public String getPic_url() {
                return pic_url;
            }

            public String getHash() {
                return hash;
            }

            public List<AttrListBean> getAttr_list() {
                return attr_list;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setNum(String num) {
                this.num = num;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public void setHash(String hash) {
                this.hash = hash;
            }

            public void setAttr_list(List<AttrListBean> attr_list) {
                this.attr_list = attr_list;
            }

            /**
             * Innermost pair: attr_group_name names the group and name holds the chosen value;
             * both are strings, with no link to any group list in this class.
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
