/*
 * Plays haptics on Android 8.0 and newer through VibrationEffect, using the vibrator held by
 * VersionedHapticHelper. Callers can register waveform shapes and replay them by a 1-based id,
 * play a raw waveform directly, or play one of seven preset types numbered 0 to 6. Presets go
 * through one of three switch tables chosen by API level: view feedback constants and predefined
 * effects from 30, predefined effects and waveforms on 29, and plain one-shots and waveforms
 * below. Every trigger checks hasVibrator first and returns with only a log when there is none.
 */
package com.obvero;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.VibrationEffect;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.O)
public class HapticHelper extends VersionedHapticHelper {
    /**
     * Resolved once at construction from the current Unity activity's content view, so that
     * activity must exist then. It is used only for performHapticFeedback on API 30 and up.
     */
    private final View view = UnityPlayer.currentActivity.findViewById(android.R.id.content).getRootView();
    /**
     * A shape's id is its list index plus one, and shapes are only appended, so ids stay stable.
     */
    private final ArrayList<VibrationEffect> registeredShapes = new ArrayList<>();

    /**
     * Builds a one-time waveform (repeat index -1) from alternating off and on durations in
     * milliseconds. Amplitudes are used only when there is exactly one per timing, so 3 amplitudes
     * for 4 timings are dropped and the default amplitude applies.
     */
    public VibrationEffect CreateShape(long[] pattern, int[] amplitudes) {

        VibrationEffect effect;
        if (amplitudes != null && amplitudes.length == pattern.length) {
            // Use the amplitudes array if provided and valid
            effect = VibrationEffect.createWaveform(pattern, amplitudes, -1);
        } else
        {
            // Use the default amplitude if amplitudes is null or invalid
            effect = VibrationEffect.createWaveform(pattern, -1);
        }

        return effect;
    }

    @Override
    public int registerShape(long[] pattern, int[] amplitudes) {
        registeredShapes.add(CreateShape(pattern, amplitudes));

        // The new size equals the new shape's id, so the first shape gets 1 and the second gets 2.
        return registeredShapes.size();
    }

    @Override
    public void stopVibrating()
    {
        if (vibrator != null) vibrator.cancel();
    }

    @Override
    public void triggerRaw(long[] pattern, int[] amplitudes)
    {
        if (!hasVibrator())
        {
            Log.d("[TDSSDK][Haptic]", "No vibrator available for raw pattern");
            return;
        }

        vibrator.vibrate(CreateShape(pattern, amplitudes));
    }

    @Override
    public void triggerShape(int id)
    {
        if (!hasVibrator())
        {
            Log.d("[TDSSDK][Haptic]", "No vibrator available for shape ID: " + id);
            return;
        }

        // With 3 shapes registered, id 3 plays index 2, while id 0 or id 4 only logs a warning.
        if (id > 0 && id <= registeredShapes.size())
        {
            vibrator.vibrate(registeredShapes.get(id - 1)); // IDs start from 1
        }
        else
        {
            Log.w("[TDSSDK][Haptic]", "Invalid shape ID: " + id + " (available: 1-" + registeredShapes.size() + ")");
        }
    }

    @Override
    public void trigger(int id)
    {
        if (!hasVibrator())
        {
            Log.d("[TDSSDK][Haptic]", "No vibrator available for haptic type: " + id);
            return;
        }

        // An exception from any of the three paths is logged and swallowed, and the success log is
        // skipped.
        try
        {
            // Try to use modern haptic feedback if available (API 30+)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && view != null)
            {
                // Use HapticFeedbackConstants (available in API 30+)
                triggerAdvancedHaptic(id);
            }
            else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                // Use predefined effects for API 29+
                triggerModernHaptic(id);
            }
            else
            {
                // Fallback to basic vibration
                triggerFallbackHaptic(id);
            }

            Log.d("[TDSSDK][Haptic]", "Triggered haptic type: " + id);
        }
        catch (Exception e)
        {
            Log.e("[TDSSDK][Haptic]", "Failed to trigger haptic type " + id + ": " + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.R)
    private void triggerAdvancedHaptic(int id) {
        // Ids 1, 2 and 4 share CONFIRM and ids 5 and 6 share REJECT, so on this path those presets
        // feel alike. Unknown ids get a 100 ms one-shot.
        switch (id) {
            case 0: // Light
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                break;
            case 1: // Medium
            case 2: // Strong
            case 4: // Success
                view.performHapticFeedback(HapticFeedbackConstants.CONFIRM);
                break;
            case 3: // Heavy
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
                break;
            case 5: // Warning
            case 6: // Error
                view.performHapticFeedback(HapticFeedbackConstants.REJECT);
                break;
            default:
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private void triggerModernHaptic(int id) {
        switch (id) {
            case 0: // Light
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
                break;
            case 1: // Medium
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK));
                break;
            case 2: // Strong
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_DOUBLE_CLICK));
                break;
            case 3: // Heavy
                vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK));
                break;
            case 4: // Success (two short pulses)
                // Timings alternate off and on: 0 ms wait, 100 ms on, 100 ms off, 100 ms on, which
                // gives two pulses over 300 ms.
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 100, 100, 100}, -1));
                break;
            case 5: // Warning (two longer pulses)
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 150, 75, 150}, -1));
                break;
            case 6: // Error (three pulses)
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 200, 100, 200, 100, 200}, -1));
                break;
            default:
                vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
                break;
        }
    }

    /**
     * Below API 29 predefined effects are not available, so presets are one-shots that lengthen
     * with strength (50, 75, 100, 150 ms) or fixed waveforms.
     */
    private void triggerFallbackHaptic(int id) {
        VibrationEffect effect;
        switch (id) {
            case 0: // Light
                effect = VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
            case 1: // Medium
                effect = VibrationEffect.createOneShot(75, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
            case 2: // Strong
                effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
            case 3: // Heavy
                effect = VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
            case 4: // Success (2 pulses)
                effect = VibrationEffect.createWaveform(new long[]{0, 100, 100, 100}, -1);
                break;
            case 5: // Warning (2 pulses)
                effect = VibrationEffect.createWaveform(new long[]{0, 150, 75, 150}, -1);
                break;
            case 6: // Error (3 longer pulses)
                effect = VibrationEffect.createWaveform(new long[]{0, 200, 100, 200, 100, 200}, -1);
                break;
            default:
                effect = VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE);
                break;
        }
        vibrator.vibrate(effect);
    }
}
