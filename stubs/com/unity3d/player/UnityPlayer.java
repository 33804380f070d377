// Stand-in for the Unity engine's UnityPlayer, which loads these plug-ins in a game. It holds only
// what the plug-ins use: the activity that the host sets, and UnitySendMessage, which here writes
// the message to the Android log instead of handing it to a game object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message)
    {
        Log.i("Unity", gameObject + "." + methodName + "(\"" + message + "\")");
    }
}
