package com.alririo.api.push.bean;

/**
 * The JSON under a push's "extra" key.
 */
public class PushMsgExtroBean {
    public String tag;
}
