/*
 * Category with a name, an int id and a list of Category2Data entries. The list stays null until
 * setCategory2Data is called, so code that iterates it must handle null.
 */
package com.pelveno.minhanhui.dao;

import java.util.List;

public class CaterotyData {

    private String category;

    private int id;

    private List<Category2Data> category2Data;

    public String getCategory() {
        return category;
    }

    public List<Category2Data> getCategory2Data() {
        return category2Data;
    }

    public int getId() {
        return id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategory2Data(List<Category2Data> category2Data) {
        this.category2Data = category2Data;
    }

    public void setId(int id) {
        this.id = id;
    }
}
