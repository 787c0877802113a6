// Stand-in for the plugin framework's PluginManager (not served): it reads each plugin APK's
// package and keeps it as loaded. Starting a plugin's screens is left to Android.
package com.didi.virtualapk

import android.content.Context
import android.content.pm.PackageInfo
import java.io.File
import java.util.concurrent.ConcurrentHashMap

class PluginManager private constructor(private val context: Context) {
    private val plugins = ConcurrentHashMap<String, PackageInfo>()

    fun getLoadedPlugin(packageName: String?): PackageInfo? = packageName?.let { plugins[it] }

    @Throws(Exception::class)
    fun loadPlugin(apk: File) {
        val info = context.packageManager.getPackageArchiveInfo(apk.absolutePath, 0)
            ?: throw IllegalArgumentException("not a plugin apk: $apk")
        plugins[info.packageName] = info
    }

    companion object {
        @Volatile
        private var instance: PluginManager? = null

        @JvmStatic
        fun getInstance(context: Context): PluginManager = instance ?: synchronized(this) {
            instance ?: PluginManager(context.applicationContext ?: context).also { instance = it }
        }
    }
}
