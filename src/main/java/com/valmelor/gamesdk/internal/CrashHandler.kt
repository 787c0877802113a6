/*
 * Writes a crash report file for an uncaught exception and then passes the exception on.
 * uncaughtException calls writeCrashLog, which gathers package, SDK, login and device details into
 * a new file from getCrashFile. It then hands control to the handler that was default before this
 * one, or kills the process if there was none.
 */
package com.valmelor.gamesdk.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.format.DateFormat
import com.valmelor.gamesdk.XKGameSdk
import com.valmelor.gamesdk.getVersionCode
import com.valmelor.gamesdk.getVersionName
import com.valmelor.gamesdk.util.Logger
import java.io.BufferedWriter
import java.io.FileWriter
import java.io.PrintWriter

/**
 * 捕获崩溃。
 */
internal class CrashHandler(private val context: Context) : Thread.UncaughtExceptionHandler {
    /**
     * Read at construction, so it captures the previous default handler as long as this instance
     * is built before being installed, as install does.
     */
    private var defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    private fun writeCrashLog(e: Throwable) {
        val pkgInfo = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
        val time = DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
        val crashFile = getCrashFile(context)
        PrintWriter(BufferedWriter(FileWriter(crashFile))).use { writer ->
            writer.println("XKGameSdk-Quick")
            writer.println(time)
            // The user id line is written only while a user is logged in.
            if (XKGameSdk.isLogged()) {
                val user = XKGameSdk.getLoggedUser()!!
                writer.println("-----")
                writer.println("Login User: ${user.userId}")
            }
            writer.println("SDK Version: ${getVersionCode()} -- ${getVersionName()}")
            writer.println("App Version: ${pkgInfo.versionCode} -- ${pkgInfo.versionName}")
            writer.println("Android Version: ${Build.VERSION.RELEASE} -- ${Build.VERSION.SDK_INT}")
            writer.println("Vendor: ${Build.MANUFACTURER}")
            writer.println("Model: ${Build.MODEL}")
            writer.println("CPU ABI: ${Build.CPU_ABI}")
            writer.println()
            e.printStackTrace(writer)
            writer.flush()
        }
        Logger.debug(TAG, "Crash log written in ${crashFile.absolutePath}")
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        Logger.debug(TAG, "begin capture exception")
        // Any exception while writing is logged and swallowed so the crash still reaches the
        // previous handler or the process kill.
        try {
            writeCrashLog(e)
        } catch (ex: Exception) {
            Logger.err(TAG, "capture exception error")
        }
        if (defaultHandler != null) {
            defaultHandler?.uncaughtException(t, e)
        } else {
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    companion object {
        private const val TAG = "CrashHandler"
    }
}
