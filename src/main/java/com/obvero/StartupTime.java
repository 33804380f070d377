/*
 * Measures startup time two ways: since init stored a wall-clock timestamp, and since the kernel
 * started the process. Until init runs the timestamp is zero, so the first result is the full
 * epoch milliseconds.
 */
package com.obvero;

import android.os.SystemClock;
import android.system.Os;
import android.system.OsConstants;
import android.util.Log;

import java.io.File;
import java.util.Scanner;

public class StartupTime
{
    private long onCreateTimestamp;

    private static StartupTime instance;
    public static StartupTime getInstance()
    {
        if (instance == null)
            instance = new StartupTime();

        return instance;
    }

    // Calculate time elapsed from when application onCreate was called
    public long getElapsedTimeSinceInitMs()
    {
        return System.currentTimeMillis() - onCreateTimestamp;
    }

    // Calculate time elapsed from when application process was started
    public long getElapsedTimeSinceProcessStartMs()
    {
        try (Scanner scanner = new Scanner(new File("/proc/self/stat")).useDelimiter("\\Z"))
        {
            // see man proc(5) "/proc/pid/stat"
            long startTicks = Long.parseLong(scanner.next().split(" ")[21]);
            long ticksPerSecond = Os.sysconf(OsConstants._SC_CLK_TCK);
            // Field 22 of stat (index 21 here) is the process start in clock ticks since boot. For
            // example, at 100 ticks/s, 5000 ms uptime and a start at 300 ticks give 200 ticks,
            // which is returned as 2000 ms.
            long processElapsed = (SystemClock.elapsedRealtime() * ticksPerSecond / 1000) - startTicks;
            return processElapsed * 1000 / ticksPerSecond;
        }
        catch (Exception e)
        {
            Log.e("[TDSSDK][StartupTime]", e.getMessage(), e);
            return 0;
        }
    }

    public void init()
    {
        this.onCreateTimestamp = System.currentTimeMillis();
    }
}
