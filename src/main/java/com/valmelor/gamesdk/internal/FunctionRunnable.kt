/*
 * Adapts a Kotlin lambda to Runnable, invoking it on run().
 */
package com.valmelor.gamesdk.internal

/**
 * 封装线程任务。
 */
internal class FunctionRunnable(private val function: () -> Unit) : Runnable {
    override fun run() {
        function()
    }
}
