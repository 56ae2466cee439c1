package com.huawei.android.hms.agent.common.handler;

/**
 * Stand-in for the Huawei HMS agent's connect handler (no registry serves it).
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
