package com.valmelor.gamesdk.internal

import android.content.Context

/**
 * Holds the one GameSdkImpl, which is also the PluginHost that the plugins answer through.
 */
internal object GameSdkProvider {

    /**
     * The base context the application attached the SDK with.
     */
    var mContext: Context? = null

    /**
     * One instance for the process; get, getInstance and PluginHostHolder.create all return it.
     */
    private val impl = GameSdkImpl()

    fun get(): GameSdkImpl = impl

    @JvmStatic
    fun getInstance(): GameSdkImpl = impl

    object PluginHostHolder {
        fun create(): PluginHost = impl
    }
}
