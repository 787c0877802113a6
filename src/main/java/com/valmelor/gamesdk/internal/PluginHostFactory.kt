/*
 * Supplies PluginHost instances by delegating creation to GameSdkProvider.PluginHostHolder.
 */
package com.valmelor.gamesdk.internal

import android.support.annotation.Keep

@Keep
object PluginHostFactory : PluginHost.Factory {

    override fun create(): PluginHost {
        return GameSdkProvider.PluginHostHolder.create()
    }

}
