package com.alririo.api.push.bean;

/**
 * A clicked Xiaomi push's content (tag, taskid, extra), as Gson fills it.
 */
public class XiaoMiPushMsgExtroBean extends UmengPushMsgExtroBean {
}
