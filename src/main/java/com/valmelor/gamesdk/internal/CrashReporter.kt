/*
 * Installs the crash handler and uploads crash logs left by earlier runs. Logs live in a Crash
 * folder under the external cache, one file per crash named by the current millisecond time.
 * reportCrashes sends each one on the IO thread and deletes it only after a confirmed upload.
 */
package com.valmelor.gamesdk.internal

import android.content.Context
import android.os.Build
import com.valmelor.gamesdk.internal.http.ApiServices
import com.valmelor.gamesdk.util.Logger
import com.valmelor.gamesdk.util.getModel
import java.io.File

// 捕获应用崩溃日志。

fun getCrashFile(context: Context): File {
    return createCrashFile(context)
}

private fun createCrashFile(context: Context): File {
    val crashDir = File(context.externalCacheDir, "Crash")
    if (!crashDir.exists()) {
        crashDir.mkdirs()
    }
    return File(crashDir, System.currentTimeMillis().toString() + ".log")
}

/**
 * The handler is created before being set as default so it keeps the previous default handler.
 */
fun install(ctx: Context) {
    val crashHandler = CrashHandler(ctx)
    Thread.setDefaultUncaughtExceptionHandler(crashHandler)
    reportCrashes(ctx)
}

private fun reportCrashes(context: Context) {
    val crashDir = File(context.externalCacheDir, "Crash")
    if (crashDir.exists()) {
        Logger.debug("Crash", "crashDir.listFiles().size = ${crashDir.listFiles()?.size}")
        AsyncExecutor.runOnIoThread {
            // Android release and API level, e.g. "10(29)".
            val os = "${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
            crashDir.listFiles()?.forEach {
                // 将崩溃信息数据上传到服务器。
                val crashLog = it.readText()
                try {
                    val res = ApiServices.service.reportCrash(crashLog, getModel(), os).execute()
                    if (res.isSuccessful) {
                        val code = res.body()?.code
                        // Files whose upload fails or returns a nonzero code stay on disk and are
                        // retried at the next install.
                        if (code == 0) {
                            // 上传成功后，删除本地崩溃日志。
                            Logger.debug("Crash", "Report crash log success.")
                            it.delete()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }
}
