package io.bidmachine.rendering.utils.taskmanager

/**
 * A task that runs [runTask] unless [cancel] came first.
 */
abstract class CancelableTask : Runnable {

    @Volatile
    private var canceled = false

    fun cancel() {
        canceled = true
    }

    override fun run() {
        if (!canceled) {
            runTask()
        }
    }

    abstract fun runTask()

}
