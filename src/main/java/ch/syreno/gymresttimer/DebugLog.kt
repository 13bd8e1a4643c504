/*
 * Sends every message to android.util.Log under one tag, at debug, verbose, info, warning or error
 * level. Several names are aliases that end in the same debug or info call, and the Context
 * overloads put the caller's class name before the message.
 */
package ch.syreno.gymresttimer

import android.content.Context
import android.util.Log

/**
 * The app's logging, written to android.util.Log under one tag. The context overloads name the
 * calling class in the message.
 */
object DebugLog {
    private const val TAG = "GymRestTimer"

    fun log(message: String) {
        Log.d(TAG, message)
    }

    fun log(context: Context, message: String) = log(withContext(context, message))

    fun debug(context: Context, message: String) = log(context, message)

    fun logWithContext(context: Context, message: String) = log(context, message)

    fun logContext(context: Context, message: String) = log(context, message)

    fun logValue(message: String) {
        Log.v(TAG, message)
    }

    fun logEvent(context: Context, message: String) {
        Log.i(TAG, withContext(context, message))
    }

    fun logState(context: Context, message: String) = logEvent(context, message)

    fun logWarning(context: Context, message: String) {
        Log.w(TAG, withContext(context, message))
    }

    fun logError(context: Context, message: String) {
        Log.e(TAG, withContext(context, message))
    }

    /**
     * Uses the runtime class of the passed object, so a call from the Flash activity reads "Flash:
     * message" rather than naming Context.
     */
    private fun withContext(context: Context, message: String): String =
        context.javaClass.simpleName + ": " + message
}
