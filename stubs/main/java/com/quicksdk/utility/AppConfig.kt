// Stand-in for the channel framework's channel config (not served): it reads the channel's
// values from quicksdk_config.properties on the class path.
package com.quicksdk.utility

import java.util.Properties

class AppConfig private constructor() {
    private val config = Properties().apply {
        AppConfig::class.java.getResourceAsStream("/quicksdk_config.properties")?.use { load(it) }
    }

    fun getConfigValue(key: String): String? = config.getProperty(key)

    fun getChannelType(): Int = config.getProperty("channel_type", "0").toInt()

    fun getProductCode(): String? = config.getProperty("product_code")

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
