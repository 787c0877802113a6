/*
 * Reads values from the manifest meta-data, fetching the bundle from the package manager again on
 * every call.
 */
package com.valmelor.gamesdk.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.annotation.Keep

/**
 * 获取指定的 Int 类型 Meta Data.
 */
@Keep
fun getIntMetaData(ctx: Context, key: String): Int {
    val metaData = getMetaData(ctx)

    // 0 stands both for an app with no meta-data bundle and for a missing key.
    return metaData?.getInt(key) ?: 0
}

private fun getMetaData(ctx: Context): Bundle? {
    return ctx.packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA).metaData
}

/**
 * 获取指定的 String 类型 Meta Data.
 */
@Keep
fun getStringMetaData(ctx: Context, key: String): String {
    val metaData = getMetaData(ctx)

    // An empty string stands both for no bundle and for a missing key.
    return metaData?.getString(key) ?: ""
}
