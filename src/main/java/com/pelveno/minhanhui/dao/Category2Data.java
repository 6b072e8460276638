/*
 * Holds a name and a boolean selection flag, both readable and writable through accessors.
 */
package com.pelveno.minhanhui.dao;

public class Category2Data {
    private String name;
    private boolean selete;

    public String getName() {
        return name;
    }

    public boolean isSelete() {
        return selete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelete(boolean selete) {
        this.selete = selete;
    }
}
