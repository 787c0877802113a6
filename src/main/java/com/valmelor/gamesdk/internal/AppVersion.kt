package com.valmelor.gamesdk.internal

import com.google.gson.annotations.SerializedName

/**
 * 服务器返回的应用版本信息。
 */
data class AppVersion(
    @SerializedName("version_code")
    var versionCode: Int = 0,
    @SerializedName("version_name")
    var versionName: String?,
    @SerializedName("downurl")
    var downloadUrl: String?,
    @SerializedName("forceUpdate")
    var forceUpdate: Int = 0,
    @SerializedName("plugins")
    var plugins: List<PluginVersion>
)
