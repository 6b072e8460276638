/*
 * Text entry stored through LitePal: extending LitePalSupport gives it save and query methods, and
 * the id field serves as the row key.
 */
package com.pelveno.minhanhui.dao;

import org.litepal.crud.LitePalSupport;

public class EditShowInfoData extends LitePalSupport {

    private String etText;

    private int id;

    public String getEtText() {
        return etText;
    }

    public int getId() {
        return id;
    }

    public void setEtText(String etText) {
        this.etText = etText;
    }

    public void setId(int id) {
        this.id = id;
    }
}
