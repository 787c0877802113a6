package com.valmelor.gamesdk.internal.ktx

import android.support.annotation.Keep
import android.support.annotation.UiThread
import android.support.annotation.WorkerThread

import com.valmelor.gamesdk.internal.AsyncExecutor

/**
 * 异步线程执行
 * @param block 需要异步执行的方法
 */
@UiThread
@Keep
fun async(block: () -> Unit) = AsyncExecutor.runOnIoThread(block)

/**
 * UI 线程执行
 * @param block 需要在 UI 线程执行的方法
 */
@WorkerThread
@Keep
fun ui(block: () -> Unit) = AsyncExecutor.runOnUiThread(block)
