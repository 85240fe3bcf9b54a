/*
 * Stand-in for the Unity engine's UnityPlayer (not rebuilt): it keeps the current activity and
 * prints every UnitySendMessage, which the Unity host stand-in and the tests read back.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Every message sent to Unity, as "object|method|text", in order. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Unlike Unity, which delivers the message to the named GameObject's method, this stub only
     * records it in messages and prints it.
     */
    public static void UnitySendMessage(String object, String method, String text) {
        synchronized (messages) {
            messages.add(object + "|" + method + "|" + text);
        }
        System.out.println("[unity] " + object + "." + method + "(" + text + ")");
    }
}
