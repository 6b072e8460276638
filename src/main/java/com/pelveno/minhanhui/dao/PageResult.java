/*
 * Holds one page of results of any item type T, together with paging counters and a list of tags.
 * The counters are independent fields. Nothing here derives page_count from total_count and
 * page_size, or sets end_flag from page_no, so the counters are only as consistent as whatever
 * sets them.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class PageResult<T> {

    /**
     * Null until setTags runs. Tag is a non-static inner class, so every Tag instance needs an
     * enclosing PageResult to be created.
     */
    private List<Tag> tags;
    /** 条目内容 */
    private List<T> items;
    /** end_flag 是否为最后一页 boolean */
    private boolean end_flag;
    /** total_count 总条目数 string */
    private String total_count;
    /** page_count 总页数 int */
    private int page_count;
    /** page_no 当前页号 int */
    private int page_no;
    /** page_size 每页条目数 int */
    private int page_size;

    /**
     * Returns the stored list itself, which is null until setItems runs, so callers must handle
     * null as well as an empty page.
     */
    public List<T> getItems() {
        return this.items;
    }

    public int getPage_count() {
        return this.page_count;
    }

    public int getPage_no() {
        return this.page_no;
    }

    public int getPage_size() {
        return this.page_size;
    }

    public List<Tag> getTags() {
        return this.tags;
    }

    /**
     * total_count is a String while the other counters are ints. To check "45" against page_size
     * 20 and page_count 3 (20 × 3 = 60, which is at least 45), a caller must parse it first.
     */
    public String getTotal_count() {
        return this.total_count;
    }

    public boolean isEnd_flag() {
        return this.end_flag;
    }

    public void setEnd_flag(boolean end_flag) {
        this.end_flag = end_flag;
    }

    public void setItems(List<T> items) {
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

    public void setTags(List<Tag> tags) {
        this.tags = tags;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    /** 标签 */
    public class Tag {

        /** id 标签id string */
        private String id;
        /** name 标签名 string */
        private String name;
        /** parentId 父标签id string */
        private String parentId;

        public String getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        /**
         * parentId is a plain String, and nothing here checks that it names another Tag in the
         * list. Callers must build any tree of tags themselves.
         */
        public String getParentId() {
            return this.parentId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }
    }
}
