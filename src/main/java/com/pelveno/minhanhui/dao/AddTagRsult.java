/*
 * Wraps one label id string with a getter and setter.
 */
package com.pelveno.minhanhui.dao;

public class AddTagRsult {

    private String label_id;

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }
}
