package com.huawei.android.hms.agent.push.handler;

/**
 * Stand-in for the Huawei HMS agent's token-request handler (no registry serves it).
 */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}
