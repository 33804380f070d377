package com.obvero;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.system.OsConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowOs;
import org.robolectric.shadows.ShadowSystemClock;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;

@RunWith(RobolectricTestRunner.class)
public class StartupTimeTest {

    /**
     * Robolectric's device answers -1 for the tick rate and starts its clock near 100 ms; a device
     * answers the kernel's tick rate (100 on Linux) and counts from boot, as /proc/uptime does.
     */
    static void answerAsADevice() throws Exception {
        ShadowOs.setSysconfValue(OsConstants._SC_CLK_TCK, 100);
        String uptime = new String(Files.readAllBytes(Paths.get("/proc/uptime"))).split(" ")[0];
        long uptimeMs = (long) (Double.parseDouble(uptime) * 1000);
        ShadowSystemClock.advanceBy(Duration.ofMillis(uptimeMs - SystemClock.elapsedRealtime()));
    }

    @Test
    public void elapsedSinceInitCountsFromInit() throws InterruptedException {
        StartupTime startupTime = StartupTime.getInstance();
        startupTime.init();

        Thread.sleep(300);

        assertEquals(800, startupTime.getElapsedTimeSinceInitMs(), 500);
    }

    @Test
    public void elapsedSinceProcessStartIsTheProcessAge() throws Exception {
        answerAsADevice();

        long elapsed = StartupTime.getInstance().getElapsedTimeSinceProcessStartMs();

        // The JVM counts its start from the boot time in whole seconds, so its age runs up to 1 s over.
        Instant processStart = ProcessHandle.current().info().startInstant().orElseThrow();
        assertEquals(Duration.between(processStart, Instant.now()).toMillis() - 500, elapsed, 600);
    }
}
