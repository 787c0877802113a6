/*
 * Posts each task to a main-looper Handler, so runOnUiThread work runs later on the main thread.
 */
package com.valmelor.gamesdk.internal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

internal class UiExecutor : Executor {

    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }

}
