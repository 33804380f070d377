/*
 * Tests VersionedHapticHelper by faking Build.VERSION.SDK_INT and reading what the shadow vibrator
 * and the decor view record. newInstance is expected to pick HapticHelper at the device level and
 * OldHapticHelper below 26. The preset types play different effects at each level. registerShape
 * hands out ids from 1 that triggerShape plays, and the playing calls leave the vibrator idle when
 * it reports none.
 */
package com.obvero;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.vibrator.PrebakedSegment;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HapticHelperTest {
    /**
     * Read when the class loads, before any test fakes a level, so restoreApiLevel can put back
     * Robolectric's real level.
     */
    private static final int DEVICE_SDK = Build.VERSION.SDK_INT;
    private ShadowVibrator vibrator;
    private View view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        vibrator = shadowOf(activity.getSystemService(Vibrator.class));
        view = activity.getWindow().getDecorView();
    }

    /**
     * Runs after every test, failed ones included, so a faked level never reaches the next test's
     * newInstance.
     */
    @After
    public void restoreApiLevel() {
        sdk(DEVICE_SDK);
    }

    private static void sdk(int level) {
        // Overwrites the static final field by reflection, so a newInstance called afterwards
        // chooses by the faked level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", level);
    }

    private static int playedEffect() {
        // Returns the effect id of the first segment in the shadow's static segment list. The cast
        // assumes a predefined (prebaked) effect was played.
        List<?> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        return ((PrebakedSegment) segments.get(0)).getEffectId();
    }

    @Test
    public void presetHapticPlaysOnTheHelperForTheApiLevel() {
        VersionedHapticHelper helper = VersionedHapticHelper.newInstance();
        assertTrue(helper instanceof HapticHelper);

        // At the default level type 0 is expected to play the predefined tick.
        helper.trigger(0);

        assertTrue(vibrator.isVibrating());
        assertEquals(VibrationEffect.EFFECT_TICK, playedEffect());
    }

    @Test
    public void triggerFromApi30UsesPredefinedEffectsAndViewFeedback() {
        VersionedHapticHelper helper = VersionedHapticHelper.newInstance();

        // Type 3 plays heavy click. Types 2 and 6 go to the view's haptic feedback as CONFIRM and
        // REJECT, not to the vibrator. Unknown type 42 falls back to a 100 ms one-shot.
        helper.trigger(3);
        assertEquals(VibrationEffect.EFFECT_HEAVY_CLICK, playedEffect());
        helper.trigger(2);
        assertEquals(HapticFeedbackConstants.CONFIRM, shadowOf(view).lastHapticFeedbackPerformed());
        helper.trigger(6);
        assertEquals(HapticFeedbackConstants.REJECT, shadowOf(view).lastHapticFeedbackPerformed());
        helper.trigger(42);
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void triggerOnApi29UsesPredefinedEffectsAndWaveforms() {
        sdk(29);
        VersionedHapticHelper helper = VersionedHapticHelper.newInstance();

        // At 29, type 1 plays the predefined click. Type 5 plays a waveform: no delay, 150 on, 75
        // off, 150 on.
        helper.trigger(1);
        assertEquals(VibrationEffect.EFFECT_CLICK, playedEffect());
        helper.trigger(5);
        assertArrayEquals(new long[]{0, 150, 75, 150}, vibrator.getPattern());
    }

    @Test
    public void triggerOnApi26To28GrowsOneShotsAndPlaysWaveforms() {
        sdk(27);
        VersionedHapticHelper helper = VersionedHapticHelper.newInstance();

        long[] lengths = new long[4];
        // At 27, types 0 to 3 are one-shots growing 50, 75, 100 and 150 ms, each read right after
        // its trigger. Type 6 plays three 200 ms pulses with 100 ms gaps.
        for (int type = 0; type < 4; type++) {
            helper.trigger(type);
            lengths[type] = vibrator.getMilliseconds();
        }
        assertArrayEquals(new long[]{50, 75, 100, 150}, lengths);
        helper.trigger(6);
        assertArrayEquals(new long[]{0, 200, 100, 200, 100, 200}, vibrator.getPattern());
    }

    @Test
    public void belowApi26OldHelperPlaysItsTable() {
        sdk(25);
        VersionedHapticHelper helper = VersionedHapticHelper.newInstance();
        assertTrue(helper instanceof OldHapticHelper);

        // OldHapticHelper's table gives type 1 50 ms, type 5 three 50 ms pulses with 50 ms gaps,
        // and type 0 100 ms.
        helper.trigger(1);
        assertEquals(50, vibrator.getMilliseconds());
        helper.trigger(5);
        assertArrayEquals(new long[]{0, 50, 50, 50, 50, 50}, vibrator.getPattern());
        helper.trigger(0);
        assertEquals(100, vibrator.getMilliseconds());
    }

    @Test
    public void shapesCountFromOneAndPlayTheirOwnPattern() {
        // The same checks run on both helpers, each freshly created, so ids start at 1 again.
        for (int level : new int[]{DEVICE_SDK, 25}) {
            sdk(level);
            VersionedHapticHelper helper = VersionedHapticHelper.newInstance();
            long[] first = {0, 30, 20, 30};

            assertEquals(1, helper.registerShape(first, null));
            assertEquals(2, helper.registerShape(new long[]{0, 80}, new int[]{0, 200}));
            // Changing the caller's array after registering must not change what shape 1 plays.
            first[1] = 999;

            helper.triggerShape(2);
            assertArrayEquals(new long[]{0, 80}, vibrator.getPattern());
            helper.triggerShape(1);
            assertArrayEquals(new long[]{0, 30, 20, 30}, vibrator.getPattern());
            helper.stopVibrating();
            // An id never registered plays nothing.
            helper.triggerShape(3);
            assertFalse(vibrator.isVibrating());
        }
    }

    @Test
    public void rawPatternPlaysAndStopCancelsIt() {
        VersionedHapticHelper helper = VersionedHapticHelper.newInstance();

        helper.triggerRaw(new long[]{10, 40, 10, 40}, new int[]{0, 255, 0, 128});
        assertArrayEquals(new long[]{10, 40, 10, 40}, vibrator.getPattern());
        assertTrue(vibrator.isVibrating());

        helper.stopVibrating();
        assertTrue(vibrator.isCancelled());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void capabilitiesFollowTheDeviceAndNothingPlaysWithoutAVibrator() {
        ShadowBuild.setManufacturer("Google");
        VersionedHapticHelper helper = VersionedHapticHelper.newInstance();
        assertEquals(DEVICE_SDK, helper.getApiLevel());
        assertEquals("Google", helper.getManufacturer());

        assertTrue(helper.hasVibrator());
        assertFalse(helper.hasAmplitudeControl());
        vibrator.setHasAmplitudeControl(true);
        assertTrue(helper.hasAmplitudeControl());

        vibrator.setHasVibrator(false);
        assertFalse(helper.hasVibrator());
        assertFalse(helper.hasAmplitudeControl());
        // With no vibrator reported, none of these calls may start a vibration.
        helper.trigger(0);
        helper.triggerRaw(new long[]{0, 50}, null);
        helper.registerShape(new long[]{0, 50}, null);
        helper.triggerShape(1);
        assertFalse(vibrator.isVibrating());

        // NoVibratorActivity returns null for the vibrator service, so helpers at both levels must
        // report no vibrator and accept stopVibrating without failing.
        UnityPlayer.currentActivity = Robolectric.buildActivity(NoVibratorActivity.class).setup().get();
        for (int level : new int[]{DEVICE_SDK, 25}) {
            sdk(level);
            VersionedHapticHelper none = VersionedHapticHelper.newInstance();
            assertFalse(none.hasVibrator());
            none.stopVibrating();
        }
    }

    public static class NoVibratorActivity extends Activity {
        @Override
        public Object getSystemService(String name) {
            // Only VIBRATOR_SERVICE is hidden; every other name goes to Activity.
            return VIBRATOR_SERVICE.equals(name) ? null : super.getSystemService(name);
        }
    }
}
