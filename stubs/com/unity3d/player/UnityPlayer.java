/*
 * A plain stand-in for Unity's player, the host program that loads this library. It is not Unity:
 * it holds the game's activity and logs each message sent to a GameObject. Compiled for the tests
 * and the example only, never packaged in the library's jar.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", gameObject + "." + methodName + "(" + message + ")");
    }
}
