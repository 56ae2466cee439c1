package com.alririo.api.push.bean;

/**
 * One entry of an opened Huawei push's content (tag, taskid, extra), as Gson fills it.
 */
public class HuaWeiPushMsgExtroBean extends UmengPushMsgExtroBean {
}
