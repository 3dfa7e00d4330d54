/*
 * Stands in for Unity's player, the engine that loads this plug-in: it writes each message to the
 * Android log, tag Unity, so that what the game would receive can be read.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs; Unity would call the named method on the named GameObject with the message.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
