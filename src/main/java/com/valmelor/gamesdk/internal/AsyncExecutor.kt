/*
 * Runs blocks either on a three-thread pool or on the main thread. Both executors are created on
 * first use.
 */
package com.valmelor.gamesdk.internal

import android.support.annotation.Keep
import java.util.concurrent.Executor
import java.util.concurrent.Executors

@Keep
object AsyncExecutor {

    private val uiExecutor: Executor by lazy {
        UiExecutor()
    }

    private val ioExecutor: Executor by lazy {
        // Extra tasks wait in the queue until a thread is free.
        Executors.newFixedThreadPool(3)
    }

    @JvmStatic
    fun runOnIoThread(block: () -> Unit) {
        ioExecutor.execute(block)
    }

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) {
        uiExecutor.execute(block)
    }

}
