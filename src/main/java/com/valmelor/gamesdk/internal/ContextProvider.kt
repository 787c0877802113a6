/*
 * Holds one process-wide Context stored via set(); get() throws IllegalStateException until set()
 * has been called.
 */
package com.valmelor.gamesdk.internal

import android.content.Context

internal object ContextProvider : Provider<Context> {
    private var context: Context? = null

    override fun get(): Context {
        return context
            ?: throw IllegalStateException("请检查SDK是否正确初始化")
    }

    override fun set(provide: Context) {
        context = provide
    }
}
