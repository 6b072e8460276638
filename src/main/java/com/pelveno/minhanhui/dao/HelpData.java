/*
 * Help article with id, title, content and the publish time in two forms, raw and display, each
 * set and returned as given.
 */
package com.pelveno.minhanhui.dao;

public class HelpData {
    private String id;
    private String title;
    private String content;
    /**
     * published_time and published_time_cn are separate strings; updating one leaves the other
     * unchanged, so they can fall out of step.
     */
    private String published_time;
    private String published_time_cn;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublished_time() {
        return published_time;
    }

    public String getPublished_time_cn() {
        return published_time_cn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublished_time(String published_time) {
        this.published_time = published_time;
    }

    public void setPublished_time_cn(String published_time_cn) {
        this.published_time_cn = published_time_cn;
    }
}
