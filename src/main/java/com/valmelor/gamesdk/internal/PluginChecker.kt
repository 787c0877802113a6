/*
 * Reports whether each of four plugins, identified by package name, is loaded in the VirtualApk
 * PluginManager.
 */
package com.valmelor.gamesdk.internal

import android.content.Context
import com.didi.virtualapk.PluginManager

private const val BASE_PACKAGE = "com.valmelor.gamesdk.plugin.base"
private const val LOGIN_PACKAGE = "com.valmelor.gamesdk.plugin.login"
private const val PAY_PACKAGE = "com.valmelor.gamesdk.plugin.pay"
private const val CENTER_PACKAGE = "com.valmelor.gamesdk.plugin.center"

/**
 * A plugin counts as loaded when getLoadedPlugin returns non-null for its package; the other three
 * checks differ only in the package constant.
 */
fun isBasePluginLoaded(context: Context): Boolean {
    return PluginManager.getInstance(context).getLoadedPlugin(BASE_PACKAGE) != null
}

fun isLoginPluginLoaded(context: Context): Boolean {
    return PluginManager.getInstance(context).getLoadedPlugin(LOGIN_PACKAGE) != null
}

fun isPayPluginLoaded(context: Context): Boolean {
    return PluginManager.getInstance(context).getLoadedPlugin(PAY_PACKAGE) != null
}

fun isCenterPluginLoaded(context: Context): Boolean {
    return PluginManager.getInstance(context).getLoadedPlugin(CENTER_PACKAGE) != null
}
