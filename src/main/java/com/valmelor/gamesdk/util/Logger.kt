package com.valmelor.gamesdk.util

import android.support.annotation.Keep
import android.util.Log

/**
 * SDK log: debug lines are printed only while the log switch is on, errors always.
 */
@Keep
object Logger {

    @JvmStatic
    var sLogEnabled: Boolean = false

    @JvmStatic
    fun debug(tag: String, msg: String) {
        // Checked on each call, so switching logging at runtime takes effect at once.
        if (sLogEnabled) {
            Log.d(tag, msg)
        }
    }

    @JvmStatic
    fun err(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun err(tag: String, msg: String, tr: Throwable) {
        Log.e(tag, msg, tr)
    }
}
