package com.valmelor.gamesdk.util

import android.content.Context

/**
 * Feeds PluginHost.channelId; the test manifest gives "xinkuai".
 */
object ChannelUtils {

    /**
     * The channel id, from the manifest's XK_CHANNEL_ID meta-data.
     */
    @JvmStatic
    fun getChannel(ctx: Context): String = getStringMetaData(ctx, "XK_CHANNEL_ID")
}
