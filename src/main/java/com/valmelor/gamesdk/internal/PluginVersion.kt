/*
 * Holds one plugin entry parsed by Gson, mapping the JSON keys version, filename and path to the
 * version code, name and download URL that PluginLoader reads through the getters.
 */
package com.valmelor.gamesdk.internal

import com.google.gson.annotations.SerializedName

/**
 * 插件文件
 */
data class PluginVersion(
    /**
     * 版本
     */
    @SerializedName("version")
    var version: Int = 0,

    /**
     * 插件名称
     */
    @SerializedName("filename")
    var name: String,

    /**
     * 下载地址
     */
    @SerializedName("path")
    var downloadUrl: String
) {

    fun getPluginName(): String {
        return this.name
    }

    fun getUrl(): String {
        return this.downloadUrl
    }

    fun getVersionCode(): Int {
        return this.version
    }
}
