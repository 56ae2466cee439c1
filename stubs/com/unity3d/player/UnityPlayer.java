package com.unity3d.player;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player (the engine is not rebuilt here): each message sent to
 * the game is printed and kept, as "object.method message", for a run to read.
 */
public class UnityPlayer {
    public static final List<String> messages = new CopyOnWriteArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + " " + message;
        System.out.println("UnitySendMessage " + line);
        messages.add(line);
    }
}
