// Stand-in for the channel framework's error collector (not served): it logs what an adapter
// reports.
package com.quicksdk.ex

import android.util.Log

enum class ExNode { INIT, LOGIN, LOGOUT, PAY, EXIT }

object ExCollector {
    @JvmStatic
    fun reportError(throwable: Throwable, node: ExNode) {
        Log.e("ExCollector", "error at $node", throwable)
    }
}
