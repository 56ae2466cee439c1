package com.umeng.message;

/**
 * Stand-in for Umeng push's register callback (no registry serves it).
 */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errorCode, String errorDesc);
}
