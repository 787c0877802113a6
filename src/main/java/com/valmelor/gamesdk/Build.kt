/*
 * Exposes the SDK release date, version code and version name, renamed for Java callers through
 * JvmName and kept through code shrinking.
 */
@file:Keep

package com.valmelor.gamesdk

import android.support.annotation.Keep

@JvmName("getSdkReleaseDate")
@Keep
fun getReleaseDate(): String {
    return RELEASE_DATE
}

@JvmName("getSdkVersionCode")
@Keep
fun getVersionCode(): Int {
    return VERSION_CODE
}

@JvmName("getSdkVersionName")
@Keep
fun getVersionName(): String {
    return VERSION_NAME
}

private const val RELEASE_DATE = "2021.4.13"

private const val VERSION_CODE = 107

private const val VERSION_NAME = "1.0.7"
