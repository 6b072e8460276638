package com.pelveno.minhanhui.dao;

/**
 * One message in the pages getMsgList returns, filled by field name. The read flag, type text,
 * creation text and content are all strings as received.
 */
public class NoticeData {
    private String id;
    private String is_read;
    private String type_cn;
    private String created_at_cn;
    private String content;

    public String getId() {
        return id;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getType_cn() {
        return type_cn;
    }

    public String getCreated_at_cn() {
        return created_at_cn;
    }

    public String getContent() {
        return content;
    }
}
