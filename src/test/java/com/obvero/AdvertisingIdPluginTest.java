/*
 * Tests the two advertising-id plug-ins by writing the device's secure settings "advertising_id"
 * and "limit_ad_tracking". AmazonAdvertisingIdPlugin answers at once, with the id or null.
 * GoogleAdvertisingIdPlugin answers later through UnitySendMessage, which writes to the log under
 * the "Unity" tag. Its tests therefore poll that log, then read the cached "id;flag" string.
 */
package com.obvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdPluginTest {
    private ContentResolver resolver;

    /**
     * Before every test, UnityPlayer.currentActivity is set to a set-up Robolectric activity, and
     * the settings are written through that activity's resolver.
     */
    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = UnityPlayer.currentActivity.getContentResolver();
    }

    @Test
    public void amazonIdComesFromSecureSettings() {
        ShadowBuild.setManufacturer("Amazon");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        Settings.Secure.putString(resolver, "advertising_id", "amzn-1234");

        assertEquals("amzn-1234", AmazonAdvertisingIdPlugin.getAdvertisingId());
    }

    /**
     * Three cases in a row each return null despite an id being present. First another
     * manufacturer with tracking allowed, then "AMAZON" with limit_ad_tracking 1, then the limit
     * setting left without a value.
     */
    @Test
    public void amazonIdIsNullForOtherMakersLimitedTrackingAndAbsentSetting() {
        Settings.Secure.putString(resolver, "advertising_id", "amzn-1234");
        ShadowBuild.setManufacturer("Google");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        assertNull(AmazonAdvertisingIdPlugin.getAdvertisingId());

        ShadowBuild.setManufacturer("AMAZON");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);
        assertNull(AmazonAdvertisingIdPlugin.getAdvertisingId());

        Settings.Secure.putString(resolver, "limit_ad_tracking", null);
        assertNull(AmazonAdvertisingIdPlugin.getAdvertisingId());
    }

    @Test
    public void googleIdIsSentToOnSuccessAndCached() throws InterruptedException {
        Settings.Secure.putString(resolver, "advertising_id", "38400000-8cf0-11bd-b23e-10b96e40000d");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 1);

        // The call returns before the answer. The callback carries the id and the limit flag
        // joined by ';', where limit 1 gives "true", and the same string becomes the cached id.
        GoogleAdvertisingIdPlugin.getAdvertisingId();

        assertEquals("AdvertisingIdPluginCallback.OnSuccess(\"38400000-8cf0-11bd-b23e-10b96e40000d;true\")", awaitUnityMessage());
        assertEquals("38400000-8cf0-11bd-b23e-10b96e40000d;true", GoogleAdvertisingIdPlugin.getCachedAdvertisingId());
    }

    @Test
    public void googleErrorGoesToOnErrorAndKeepsTheCachedId() throws InterruptedException {
        Settings.Secure.putString(resolver, "advertising_id", "first-id");
        GoogleAdvertisingIdPlugin.getAdvertisingIdWithContext(UnityPlayer.currentActivity);
        assertEquals("AdvertisingIdPluginCallback.OnSuccess(\"first-id;false\")", awaitUnityMessage());
        // Clears the log so that awaitUnityMessage finds the second callback rather than the first
        // OnSuccess line.
        ShadowLog.reset();

        // With no id stored, AdvertisingIdClient throws IOException, which must come out as
        // OnError with an empty message.
        Settings.Secure.putString(resolver, "advertising_id", null);
        GoogleAdvertisingIdPlugin.getAdvertisingIdWithContext(UnityPlayer.currentActivity);

        assertEquals("AdvertisingIdPluginCallback.OnError(\"\")", awaitUnityMessage());
        assertEquals("first-id;false", GoogleAdvertisingIdPlugin.getCachedAdvertisingId());
    }

    /** The lookup answers from a worker thread; waits for its UnitySendMessage log line. */
    static String awaitUnityMessage() throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 s), returning the first matching line. It
        // returns null on timeout, so the caller's assertEquals fails instead of hanging.
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
                if (item.msg.startsWith("AdvertisingIdPluginCallback.")) return item.msg;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
