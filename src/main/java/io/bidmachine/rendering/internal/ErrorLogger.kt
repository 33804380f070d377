package io.bidmachine.rendering.internal

import android.util.Log

object ErrorLogger {

    private const val TAG = "ErrorLogger"

    /**
     * Writes the throwable, with its stack trace, to the Android log as an error.
     */
    fun log(t: Throwable) {
        Log.e(TAG, t.toString(), t)
    }

}
