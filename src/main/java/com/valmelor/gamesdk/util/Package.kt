/*
 * Asks the package manager about the running app: its label, version code, application id and
 * target SDK, and whether the current process is the main one.
 */
package com.valmelor.gamesdk.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.support.annotation.Keep

/**
 * 获取应用的名称.
 */
@Keep
@Throws(PackageManager.NameNotFoundException::class)
fun getAppName(ctx: Context): String {
    val pm = ctx.packageManager
    val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
    // The label may be a string resource, so it is resolved through the package manager rather
    // than read raw.
    return pi.applicationInfo!!.loadLabel(pm).toString()
}

/**
 * 获取应用的版本号.
 */
@Keep
fun getAppVersionCode(ctx: Context): Long {
    val pkgInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
    // longVersionCode exists only from P on, so older platforms widen the int versionCode instead.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        pkgInfo.longVersionCode
    } else {
        pkgInfo.versionCode.toLong()
    }
}

/**
 * 获取应用 ID.
 */
@Keep
@Throws(PackageManager.NameNotFoundException::class)
fun getApplicationId(ctx: Context): String {
    return ctx.packageManager.getApplicationInfo(ctx.packageName, 0).packageName
}

/**
 * 获取 targetSdkVersion.
 */
@Keep
fun getTargetSdkVersion(ctx: Context): Int {
    return ctx.packageManager.getApplicationInfo(ctx.packageName, 0).targetSdkVersion
}

/**
 * 判断当前进程是否为主进程.
 */
@Keep
fun isMainProcess(ctx: Context): Boolean {
    val pid = Process.myPid()
    val am = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // Finds the entry with this pid and compares its process name with the package name; if no
    // entry has the pid, the result is false.
    for (process in am.runningAppProcesses) {
        if (process.pid == pid) {
            return process.processName == ctx.packageName
        }
    }
    return false
}
