/*
 * Fetches the Google Play advertising identifier on a new background thread and reports back to
 * Unity by messaging the AdvertisingIdPluginCallback game object. Success sends OnSuccess with
 * "id;limitFlag" and keeps that string in cachedResult for getCachedAdvertisingId, while any
 * failure sends OnError with an empty string. The start call returns before the lookup ends, so
 * the cached value stays null until a lookup succeeds.
 */
package com.obvero;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.unity3d.player.UnityPlayer;

public class GoogleAdvertisingIdPlugin
{

    static String gameObjectName = "AdvertisingIdPluginCallback";

    static String cachedResult;

    static public void getAdvertisingId()
    {
        getAdvertisingIdWithContext(UnityPlayer.currentActivity);
    }

    static public void getAdvertisingIdWithContext(final Context context)
    {
        try
        {
            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        final AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        String adId = null;
                        boolean isLimitAdTrackingEnabled = false;

                        if (adInfo != null)
                        {
                            adId = adInfo.getId();
                            isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                        }
                        // A null adInfo gives "null;false", since %s prints a null id as the text
                        // null.
                        cachedResult = String.format("%s;%s", adId, isLimitAdTrackingEnabled);
                        UnityPlayer.UnitySendMessage(gameObjectName, "OnSuccess", cachedResult);
                    }
                    catch (Exception e)
                    {
                        Log.e("Unity", "[GoogleAdvertisingIdPlugin] GoogleAdvertisingIdPlugin.getAdvertisingId()" + Log.getStackTraceString(e));
                        UnityPlayer.UnitySendMessage(gameObjectName, "OnError", "");
                    }
                }
            });
            thread.start();
        }
        catch (Exception e)
        {
            // Reached only if creating or starting the thread throws, and Unity gets the same
            // OnError as from a failed lookup.
            Log.e("Unity", "[GoogleAdvertisingIdPlugin] GoogleAdvertisingIdPlugin.getAdvertisingId()" + Log.getStackTraceString(e));
            UnityPlayer.UnitySendMessage(gameObjectName, "OnError", "");
        }
    }

    static public String getCachedAdvertisingId()
    {
        return cachedResult;
    }
}
