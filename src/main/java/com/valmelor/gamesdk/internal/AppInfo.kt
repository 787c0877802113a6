package com.valmelor.gamesdk.internal

import com.valmelor.gamesdk.util.getIntMetaData
import com.valmelor.gamesdk.util.getStringMetaData

/**
 * The game's id and key at the SDK's server, from the manifest's meta-data.
 */
internal object AppInfo {

    /**
     * Read from the manifest on every call; nothing is cached here.
     */
    fun appId(): Int = getIntMetaData(ContextProvider.get(), "XK_APP_ID")

    fun appKey(): String = getStringMetaData(ContextProvider.get(), "XK_APP_KEY")
}
