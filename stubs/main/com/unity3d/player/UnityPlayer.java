package com.unity3d.player;

import android.app.Activity;

/**
 * Stands in for the game engine's UnityPlayer: the activity the engine runs in, and messages
 * sent to the engine's game objects, printed as "obj.method(msg)".
 */
public class UnityPlayer {

    public static Activity currentActivity;

    public static void UnitySendMessage(String obj, String method, String msg) {
        System.out.println(obj + "." + method + "(" + msg + ")");
    }
}
