/*
 * Declares the haptic operations and picks an implementation by API level: OldHapticHelper below
 * Android 8.0, where VibrationEffect does not exist, and HapticHelper from 8.0 on. Each instance
 * fetches the vibrator service from the current Unity activity when it is created and shares it
 * with the subclass. It also offers capability checks that log what they find.
 */
package com.obvero;

import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public abstract class VersionedHapticHelper {
    private static final String LOG_TAG = "[Unity][TDSSDK][Haptic]";
    
    /**
     * Fetched during construction, so UnityPlayer.currentActivity must be set before newInstance.
     * A null result is reported by hasVibrator as no vibrator.
     */
    protected final Vibrator vibrator = UnityPlayer.currentActivity.getSystemService(Vibrator.class);
    
    protected VersionedHapticHelper() {
        // Protected constructor for subclasses only
    }
    
    public static VersionedHapticHelper newInstance() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new OldHapticHelper();
        } else {
            return new HapticHelper();
        }
    }
    
    public abstract int registerShape(long[] pattern, int[] amplitudes);
    public abstract void trigger(int hapticType);
    public abstract void triggerRaw(long[] pattern, int[] amplitudes);
    public abstract void triggerShape(int id);

    public int getApiLevel() {
        return Build.VERSION.SDK_INT;
    }
    
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }
    
    public boolean hasVibrator() {
        if (vibrator == null)
        {
            Log.d(LOG_TAG, "Vibrator is null.");
            return false;
        }
        else if (!vibrator.hasVibrator())
        {
            Log.d(LOG_TAG, "Hardware does not have a vibrator.");
            return false;
        }

        Log.d(LOG_TAG, "Device has Vibrator");
        return true;
    }
    
    /**
     * Calls hasVibrator first, so a null vibrator is never dereferenced here.
     */
    public boolean hasAmplitudeControl() {
        if (!hasVibrator()) return false;
        
        if (!vibrator.hasAmplitudeControl()) {
            Log.d(LOG_TAG, "Vibrator does not have amplitude control.");
            return false;
        } else {
            Log.d(LOG_TAG, "Vibrator has amplitude control, default amplitude: " + VibrationEffect.DEFAULT_AMPLITUDE);
            return true;
        }
    }

    public void stopVibrating() {
        if (vibrator != null) vibrator.cancel();
    }
}
