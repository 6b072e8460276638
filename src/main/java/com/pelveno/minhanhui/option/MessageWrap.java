/*
 * Mutable event carrier whose fields start null and are filled through setters before posting.
 * Because object is untyped, its meaning depends on eventType.
 */
package com.pelveno.minhanhui.option;

/**
 * EventBus事件：eventType为事件编号，object为附带的数据
 */
public class MessageWrap {

    private String eventType;
    private Object object;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
