package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi push SDK's result codes (no registry serves it).
 */
public class ErrorCode {
    public static final long SUCCESS = 0;
    public static final long ERROR_INVALID_APP = 1;
}
