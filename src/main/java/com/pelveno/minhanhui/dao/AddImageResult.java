/*
 * Holds the result of adding an image: the image's ids and URL, plus a list of labels. Each label
 * ties a name, an x/y position and a goods id to that image. The class has plain getters and
 * setters only, and nothing is validated or derived.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class AddImageResult {

    /**
     * Stored separately from show_img_id; both are returned as given, and neither is checked
     * against the other.
     */
    private String id;
    private String show_img_id;
    private String pic_url;
    /**
     * Null until setLabels is called; the getter returns the stored list itself, so changes made
     * through it show in this object.
     */
    private List<LabelsBean> labels;

    public String getId() {
        return id;
    }

    public String getShow_img_id() {
        return show_img_id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public List<LabelsBean> getLabels() {
        return labels;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShow_img_id(String show_img_id) {
        this.show_img_id = show_img_id;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setLabels(List<LabelsBean> labels) {
        this.labels = labels;
    }

    /**
     * One label on the image; x and y are strings, so numeric use of the position means parsing,
     * e.g. "120" to 120.
     */
    public static class LabelsBean {

        private String id;
        private String name;
        /**
         * Each label has its own image id, apart from the enclosing result's fields.
         */
        private String show_img_id;
        private String x;
        private String y;
        private String goods_id;
        private String created_at;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShow_img_id() {
            return show_img_id;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setShow_img_id(String show_img_id) {
            this.show_img_id = show_img_id;
        }

        public void setX(String x) {
            this.x = x;
        }

        public void setY(String y) {
            this.y = y;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }
    }
}
