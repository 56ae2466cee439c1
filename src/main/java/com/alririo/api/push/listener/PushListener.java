package com.alririo.api.push.listener;

/**
 * Told which push channel AbstractAllPush.init chose, as the channel's value.
 */
public interface PushListener {
    void pushType(int type);
}
