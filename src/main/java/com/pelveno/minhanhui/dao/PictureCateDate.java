package com.pelveno.minhanhui.dao;

/**
 * A settable pair of a name and an int size.
 */
public class PictureCateDate {
    private String name;
    private int size;

    public String getName() {
        return name;
    }

    public int getSize() {
        return size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
