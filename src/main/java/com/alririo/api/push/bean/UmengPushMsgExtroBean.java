/*
 * Plain holder for a clicked push's tag, task id and nested extra object, whose private fields
 * Gson fills by name; the Xiaomi and Huawei beans reuse it by extending it without adding fields.
 */
package com.alririo.api.push.bean;

/**
 * A clicked push's content as handed to PushFunction's observers.
 */
public class UmengPushMsgExtroBean {
    private String tag;
    private String taskid;
    /**
     * Stays null when the JSON has no "extra" key, so check getExtra() before reading its tag.
     */
    private PushMsgExtroBean extra;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public PushMsgExtroBean getExtra() {
        return extra;
    }

    public void setExtra(PushMsgExtroBean extra) {
        this.extra = extra;
    }
}
