/*
 * Checks AdElementTask built from lambda elements. Running a task executes its element once. A
 * Throwable from the element is logged at error level under the ErrorLogger tag instead of
 * reaching the caller of run. Calling cancel before run stops the element from executing.
 */
package com.obvero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import io.bidmachine.rendering.internal.controller.AdElementTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AdElementTaskTest {

    @Test
    public void taskExecutesItsElement() {
        AtomicInteger executions = new AtomicInteger();

        new AdElementTask(executions::incrementAndGet).run();

        assertEquals(1, executions.get());
    }

    @Test
    public void elementThrowableGoesToErrorLoggerNotToTheCaller() {
        // An Error, not an Exception, is thrown here; if it escaped run, the test would fail
        // before the log is read.
        new AdElementTask(() -> { throw new StackOverflowError("element broke"); }).run();

        ShadowLog.LogItem item = ShadowLog.getLogsForTag("ErrorLogger").get(0);
        assertEquals(Log.ERROR, item.type);
        assertTrue(item.throwable instanceof StackOverflowError);
    }

    @Test
    public void canceledTaskDoesNotExecuteItsElement() {
        AtomicInteger executions = new AtomicInteger();
        AdElementTask task = new AdElementTask(executions::incrementAndGet);

        task.cancel();
        task.run();

        assertEquals(0, executions.get());
    }
}
