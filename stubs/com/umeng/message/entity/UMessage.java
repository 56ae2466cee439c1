/*
 * Fields are set directly; toString prints only msg_id, title, text, after_open and extra.
 */
package com.umeng.message.entity;

import java.util.Map;

/**
 * Stand-in for Umeng push's message (no registry serves it): the fields a push carries.
 */
public class UMessage {
    public String activity;
    public String after_open;
    public String alias;
    public int builder_id;
    public String custom;
    public String display_type;
    public String icon;
    public String img;
    public String message_id;
    public String msg_id;
    public String pulled_package;
    public String pulled_service;
    public int random_min;
    public String sound;
    public String task_id;
    public String text;
    public String ticker;
    public String title;
    public String url;
    public Map<String, String> extra;

    @Override
    public String toString() {
        return "UMessage{msg_id=" + msg_id + ", title=" + title + ", text=" + text + ", after_open=" + after_open + ", extra=" + extra + "}";
    }
}
