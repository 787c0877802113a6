/*
 * Wraps one private SharedPreferences file with typed getters and setters, exposed statically to
 * Java.
 */
package com.valmelor.gamesdk.internal

import android.content.Context
import android.content.SharedPreferences
import android.support.annotation.Keep
import com.valmelor.gamesdk.RequireSdkApi

@Keep
object Prefs {

    /**
     * Opened on first use, so ContextProvider.get() must already return a context by then.
     */
    private val prefs: SharedPreferences by lazy {
        ContextProvider.get().getSharedPreferences(
            NAME,
            Context.MODE_PRIVATE
        )
    }

    @JvmStatic
    fun getBoolean(key: String): Boolean =
        prefs.getBoolean(key, false)

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean =
        prefs.getBoolean(key, defValue)

    /**
     * Returns the default for a missing key. Use getStringOrNull or contains to tell an absent key
     * apart.
     */
    @JvmStatic
    fun getString(key: String): String =
        prefs.getString(key, "")!!

    @JvmStatic
    fun getStringOrNull(key: String): String? =
        prefs.getString(key, null)

    @JvmStatic
    fun getLong(key: String): Long =
        prefs.getLong(key, 0L)

    /**
     * Needs SDK version code 106 or later.
     */
    @RequireSdkApi(106)
    @JvmStatic
    fun contains(key: String): Boolean =
        prefs.contains(key)

    /**
     * apply updates memory at once and writes to disk in the background, without reporting any
     * failure.
     */
    @JvmStatic
    fun putString(key: String, value: String) =
        prefs.edit().putString(key, value).apply()

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) =
        prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun putLong(key: String, value: Long) =
        prefs.edit().putLong(key, value).apply()

    private const val NAME = "xk_sdk_prefs"

}
