package com.dalsalia.huyusdk.base.util;

/**
 * Stand-in for the feed-ad SDK's error (no registry serves it).
 */
public class ADError {
    private final int code;
    private final String message;

    public ADError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
