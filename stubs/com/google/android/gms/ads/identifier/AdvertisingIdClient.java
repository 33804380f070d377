// Stand-in for Google Play services' advertising-id client and service together. It answers with
// the id and the limit flag that the device holds in its secure settings, "advertising_id" and
// "limit_ad_tracking", and throws IOException when the device holds no id, as a device without
// Play services does.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;

public class AdvertisingIdClient
{
    public static Info getAdvertisingIdInfo(Context context) throws IOException
    {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");

        String id = Settings.Secure.getString(context.getContentResolver(), "advertising_id");
        if (id == null)
            throw new IOException("No advertising id on this device");
        return new Info(id, Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) != 0);
    }

    public static class Info
    {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        Info(String id, boolean limitAdTrackingEnabled)
        {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId()
        {
            return id;
        }

        public boolean isLimitAdTrackingEnabled()
        {
            return limitAdTrackingEnabled;
        }
    }
}
