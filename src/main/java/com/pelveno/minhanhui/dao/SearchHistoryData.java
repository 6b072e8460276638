package com.pelveno.minhanhui.dao;

/**
 * One entry of the getSearchHistory list: an id and its keywords.
 */
public class SearchHistoryData {
    private String id;
    private String keywords;

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }
}
