/*
 * Reads the advertising identifier from secure system settings, but only on devices whose
 * manufacturer is Amazon. It returns null on other devices, when ad tracking is limited, or when
 * any step throws.
 */
package com.obvero;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AmazonAdvertisingIdPlugin {
    static String LogTag = "AmazonAdvertisingIdPlugin";

    public static String getAdvertisingId() {
        try {
            if (!isAmazonManufacturer()) {
                return null;
            }

            ContentResolver contentResolver = UnityPlayer.currentActivity.getContentResolver();

            // getInt without a default throws when the setting is absent, and the catch below
            // turns that into a null result.
            boolean limitedTracking = Settings.Secure.getInt(contentResolver, "limit_ad_tracking") != 0;
            String advertisingId = null;

            if (!limitedTracking) {
                advertisingId = Settings.Secure.getString(contentResolver, "advertising_id");
            }
            else {
                Log.w(LogTag, "User tracking for ads is not allowed");
            }

            Log.i(LogTag, String.format("Advertising Id = %s", advertisingId));
            return advertisingId;
        }
        catch (Exception e) {
            Log.e(LogTag, "Exception when trying to get AdId, e: " + e);
        }
        return null;
    }

    public static boolean isAmazonManufacturer() {
        // Lowercasing makes the match case-insensitive, so "Amazon" also matches.
        return Build.MANUFACTURER.toLowerCase().equals("amazon");
    }
}
