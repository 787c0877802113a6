package com.valmelor.gamesdk.internal

import com.valmelor.gamesdk.util.getStringMetaData

/**
 * The 8-byte DES key (also the IV) for passwords, from the manifest's XK_PWD_KEY meta-data.
 */
internal object KeyMaterial {

    /**
     * The meta-data string's own bytes (UTF-8 on Android), read on each call.
     */
    fun get(): ByteArray = getStringMetaData(ContextProvider.get(), "XK_PWD_KEY").toByteArray()
}
