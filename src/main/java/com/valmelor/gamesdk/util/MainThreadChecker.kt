/*
 * Guards main-thread-only calls: checkOnMainThread throws, naming the method, unless
 * isOnMainThread holds.
 */
@file:JvmName("MainThreadChecker")

package com.valmelor.gamesdk.util

import android.os.Looper

/**
 * 检查是否在主线程，不在主线程时抛出 IllegalStateException.
 */
fun checkOnMainThread(methodName: String) {
    if (!isOnMainThread()) {
        throw IllegalStateException("方法: $methodName 不能在子线程中调用！")
    }
}

fun isOnMainThread(): Boolean {
    val mainLooper = Looper.getMainLooper()
    // Compares thread identity, so this is true only when the caller is the thread running the
    // main looper.
    return mainLooper.thread === Thread.currentThread()
}
