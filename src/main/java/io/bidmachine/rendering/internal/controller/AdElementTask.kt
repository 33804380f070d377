/*
 * Runs an ad element as a cancelable task, logging rather than rethrowing anything its execution
 * throws.
 */
package io.bidmachine.rendering.internal.controller

import io.bidmachine.rendering.internal.AdElement
import io.bidmachine.rendering.internal.ErrorLogger
import io.bidmachine.rendering.utils.taskmanager.CancelableTask

class AdElementTask(
    private val adElement: AdElement
) : CancelableTask() {

    override fun runTask() {
        // Catching Throwable, not just Exception, also keeps Errors from leaving runTask.
        try {
            adElement.execute()
        } catch (t: Throwable) {
            ErrorLogger.log(t)
        }
    }

}
