/*
 * Plays haptics on Android versions before 8.0 through the deprecated Vibrator calls that take a
 * duration or a timing array, with no amplitude control. Registered shapes are kept by id in a
 * map, preset types map to fixed timing arrays, and raw patterns play as given. Amplitudes are
 * accepted everywhere but ignored.
 */
package com.obvero;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class OldHapticHelper extends VersionedHapticHelper {
    private static final int DEFAULT_VIBRATION_DURATION = 100;
    private static final String LOG_TAG = "[Unity][TDSSDK][Haptic]";

    private final Map<Integer, long[]> registeredShapes = new HashMap<>();
    private int nextShapeId = 1; // IDs start from 1

    /**
     * Preset types here run from 1 to 8, unlike the 0 to 6 table in HapticHelper, so the same
     * number can feel different across versions. Any other value logs a warning and falls back to
     * a 100 ms pulse.
     */
    private long[] getPatternFromType(int typeId) {
        switch (typeId) {
            case 1:
                return new long[]{50};
            case 2:
                return new long[]{0, 100};
            case 3:
                return new long[]{0, 200};
            case 4:
                return new long[]{0, 50, 50, 50};
            case 5:
                return new long[]{0, 50, 50, 50, 50, 50};
            case 6:
                return new long[]{0, 100, 100, 100};
            case 7:
                return new long[]{0, 200, 100, 200, 100, 200};
            case 8:
                return new long[]{0, 150, 75, 150};
            default:
                Log.w(LOG_TAG, "Unknown haptic type: " + typeId + ", using default");
                return new long[]{DEFAULT_VIBRATION_DURATION};
        }
    }

    @Override
    public int registerShape(long[] pattern, int[] amplitudes)
    {
        try
        {
            // Ids start at 1 and go up by one per call. The pattern is cloned, so later changes to
            // the caller's array do not alter the stored shape.
            int shapeId = nextShapeId++;
            registeredShapes.put(shapeId, pattern.clone());
            return shapeId;
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to register shape: " + e.getMessage());
            // A null pattern makes clone throw, and the call returns -1, but nextShapeId has
            // already advanced past that id.
            return -1;
        }
    }

    @Override
    public void trigger(int hapticType)
    {
        if (!hasVibrator())
        {
            Log.d(LOG_TAG, "No vibrator available for haptic type: " + hapticType);
            return;
        }

        try
        {
            long[] pattern = getPatternFromType(hapticType);

            // A single-value pattern is a plain duration
            if (pattern.length == 1)
            {
                vibrator.vibrate(pattern[0]);
            }
            else
            {
                vibrator.vibrate(pattern, -1); // -1 means no repeat
            }
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to trigger haptic type " + hapticType + ": " + e.getMessage());
        }
    }

    @Override
    public void triggerRaw(long[] pattern, int[] amplitudes) 
    {
        if (!hasVibrator())
        {
            Log.d(LOG_TAG, "No vibrator available for raw pattern");
            return;
        }

        try
        {
            vibrator.vibrate(pattern, -1); // -1 means no repeat
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to trigger raw vibration: " + e.getMessage());
        }
    }

    @Override
    public void triggerShape(int id)
    {
        if (!hasVibrator())
        {
            Log.d(LOG_TAG, "No vibrator available for shape ID: " + id);
            return;
        }

        // Looks up the exact id that registerShape returned, so unknown ids, including -1, find
        // nothing.
        long[] pattern = registeredShapes.get(id);
        if (pattern == null)
        {
            Log.w(LOG_TAG, "Shape ID " + id + " not found");
            return;
        }

        try
        {
            vibrator.vibrate(pattern, -1);
        }
        catch (Exception e)
        {
            Log.e(LOG_TAG, "Failed to trigger shape " + id + ": " + e.getMessage());
        }
    }
}
