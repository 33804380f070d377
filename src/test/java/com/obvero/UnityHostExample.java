/*
 * Runs each plug-in call once on one Robolectric activity and prints a numbered line per result,
 * with no assertions. The id, tracking flag and manufacturer are set first and feed both id
 * lookups. One VersionedHapticHelper plays a preset, a registered shape and a raw pattern, then
 * stops, all against the shadow vibrator.
 */
package com.obvero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.HapticFeedbackConstants;

import com.unity3d.player.UnityPlayer;

import io.bidmachine.rendering.internal.controller.AdElementTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;

/**
 * Plays Unity's part on a Robolectric device and calls each job once, as the game's C# would:
 * mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void runEachJob() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        ContentResolver resolver = activity.getContentResolver();
        Settings.Secure.putString(resolver, "advertising_id", "6f1c2a9e-0b7d-4e55-9a51-3c2d8e4f7a10");
        Settings.Secure.putInt(resolver, "limit_ad_tracking", 0);
        ShadowBuild.setManufacturer("Amazon");

        StartupTime startupTime = StartupTime.getInstance();
        // init comes first so that step 8's since-init figure spans every call in between.
        startupTime.init();

        System.out.println("1 Amazon id: " + AmazonAdvertisingIdPlugin.getAdvertisingId()
                + " (Amazon maker: " + AmazonAdvertisingIdPlugin.isAmazonManufacturer() + ")");

        GoogleAdvertisingIdPlugin.getAdvertisingId();
        // The lookup answers on a worker thread, so this line waits for the Unity log message
        // before reading the cache.
        System.out.println("2 Google id: sent " + AdvertisingIdPluginTest.awaitUnityMessage()
                + ", cached " + GoogleAdvertisingIdPlugin.getCachedAdvertisingId());

        ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        VersionedHapticHelper haptics = VersionedHapticHelper.newInstance();
        haptics.trigger(1);
        // The decor view's last feedback prints as CONFIRM when it equals that constant, otherwise
        // as its number.
        int feedback = shadowOf(activity.getWindow().getDecorView()).lastHapticFeedbackPerformed();
        System.out.println("3 Preset haptic: " + haptics.getClass().getSimpleName() + ".trigger(1) performed view feedback "
                + (feedback == HapticFeedbackConstants.CONFIRM ? "CONFIRM" : feedback));

        // The id returned here is the one triggerShape takes. The printed pattern is whatever the
        // shadow vibrator recorded last.
        int shape = haptics.registerShape(new long[]{0, 60, 40, 60}, new int[]{0, 255, 0, 128});
        haptics.triggerShape(shape);
        System.out.println("4 Custom shape: id " + shape + " played " + Arrays.toString(vibrator.getPattern()));

        // A null amplitude array is passed, as in the no-vibrator test.
        haptics.triggerRaw(new long[]{0, 20, 30, 20}, null);
        System.out.println("5 Raw pattern: played " + Arrays.toString(vibrator.getPattern()));

        haptics.stopVibrating();
        System.out.println("6 Stop: cancelled " + vibrator.isCancelled() + ", vibrating " + vibrator.isVibrating());

        System.out.println("7 Capabilities: vibrator " + haptics.hasVibrator() + ", amplitude control "
                + haptics.hasAmplitudeControl() + ", API " + haptics.getApiLevel() + ", maker " + haptics.getManufacturer());

        // Sets the tick rate and moves Robolectric's clock to the host's uptime. That makes the
        // since-process-start figure comparable with the JVM's own age printed beside it.
        StartupTimeTest.answerAsADevice();
        Instant processStart = ProcessHandle.current().info().startInstant().orElseThrow();
        System.out.println("8 Start-up: " + startupTime.getElapsedTimeSinceInitMs() + " ms since init, "
                + startupTime.getElapsedTimeSinceProcessStartMs() + " ms since process start (the JVM's own age: "
                + Duration.between(processStart, Instant.now()).toMillis() + " ms)");

        // The lambda is the AdElement, and run executes it, printing step 9.
        AdElementTask task = new AdElementTask(() -> System.out.println("9 Ad element task: element executed"));
        task.run();
    }
}
