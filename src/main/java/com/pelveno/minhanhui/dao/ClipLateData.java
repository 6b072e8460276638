/*
 * Extends LitePalSupport, so instances map to rows in the local LitePal database that
 * MeApplication initialises. The rows hold one text column, content.
 */
package com.pelveno.minhanhui.dao;

import org.litepal.crud.LitePalSupport;

public class ClipLateData extends LitePalSupport {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
