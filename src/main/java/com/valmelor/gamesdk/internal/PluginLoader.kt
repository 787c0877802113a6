/*
 * Copies bundled plugin APKs from assets into a private directory tied to the SDK version, can
 * replace them with newer downloads, and loads them through VirtualAPK's PluginManager on the IO
 * thread. Both async entry points first clear the oat folder and then handle plugins one by one.
 * loadOrUpgradePlugin adds a version check against a server-supplied PluginVersion, while
 * loadPlugin only copies and loads. Each plugin lives on disk as <name>.apk, with
 * <name>.downloading used during a download.
 */
package com.valmelor.gamesdk.internal

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.didi.virtualapk.PluginManager
import com.valmelor.gamesdk.getVersionName
import com.valmelor.gamesdk.internal.http.ApiConfig
import com.valmelor.gamesdk.util.FileIOUtils
import com.valmelor.gamesdk.util.FileUtils
import com.valmelor.gamesdk.util.Logger
import okhttp3.Request
import java.io.File
import java.io.IOException

/**
 * 负责加载子Plugin及Plugin升级
 */
internal object PluginLoader {

    private const val LOG_TAG = "PluginLoader"
    /**
     * apk 的 assets 中 plugin 所在目录
     */
    private const val PLUGIN_DIRECTORY = "plugins"

    /**
     * plugin 文件扩展名
     */
    private const val APK_SUFFIX = ".apk"

    /**
     * 注意：
     * 第一个必须是 base plugin
     */
    private val PLUGIN_NAMES = arrayOf("base", "login", "pay", "center")

    /**
     * Maps plugin names to the package names used to ask PluginManager whether a plugin is already
     * loaded; a name not in this map gives a null package.
     */
    private val PLUGIN_PACKAGES = mapOf(
            "base" to "com.valmelor.gamesdk.plugin.base",
            "login" to "com.valmelor.gamesdk.plugin.login",
            "pay" to "com.valmelor.gamesdk.plugin.pay",
            "center" to "com.valmelor.gamesdk.plugin.center",
    )

    /**
     * 带SDK版本号的插件私有目录名：plugins-${sdkVersion}
     */
    private val VERSIONED_PLUGIN_DIR = "${PLUGIN_DIRECTORY}-${getVersionName()}"

    /**
     * 获取已存在插件的版本号
     */
    private fun getArchiveVersionCode(context: Context, plugin: PluginVersion): Int {
        // Reads the version code from the APK on disk without installing it; 0 means there is no
        // file or the package manager could not parse it.
        val pluginFile = getPluginFile(context, plugin.getPluginName())
        if (pluginFile.exists()) {
            val packageInfo = context.packageManager
                    .getPackageArchiveInfo(pluginFile.path, PackageManager.GET_ACTIVITIES)

            if (packageInfo != null) {
                return packageInfo.versionCode
            }
        }
        return 0
    }

    private fun toDownloadingName(name: String): String {
        return "${name}.downloading"
    }

    /**
     * 删除 oat 目录（仅 Android 11 及以上）
     */
    fun deleteOatFiles(context: Context) {
        deleteOatDirectory(context)
    }

    /**
     * 删除oat目录
     */
    private fun deleteOatDirectory(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return
        }

        Log.d(LOG_TAG, "deleteOatFiles")

        val oatDirectory = File(getPluginDir(context), "oat")
        FileUtils.deleteDir(oatDirectory)
    }

    fun asyncLoadAndUpgradePlugins(context: Context, newPlugins: List<PluginVersion>) {
        Logger.debug(LOG_TAG, "asyncLoadAndUpgradePlugins...")
        // Plugins are handled one at a time in the order of newPlugins, which the caller supplies
        // rather than PLUGIN_NAMES.
        AsyncExecutor.runOnIoThread {
            // 先删除oat目录
            deleteOatFiles(context)

            // 所有插件依次加载
            for (newPlugin in newPlugins) {
                try {
                    loadOrUpgradePlugin(context, newPlugin)
                } catch (e: Exception) {
                    Logger.err(LOG_TAG, "load plugin error.", e)
                    // base 插件加载失败应该终止所有插件加载
                    if (newPlugin.getPluginName() == "base") {
                        // A failed base plugin leaves every later plugin unloaded; a failure in
                        // any other plugin is logged and the loop moves on.
                        break
                    }
                }
            }
        }
    }

    /**
     * 快速加载插件（不检查升级），完成后回调 callback
     */
    fun asyncLoadPluginsQuickly(context: Context, callback: (() -> Unit)? = null) {
        Logger.debug(LOG_TAG, "asyncLoadPluginsQuickly...")
        AsyncExecutor.runOnIoThread {
            // One try wraps the whole loop, so the first exception skips all remaining plugins,
            // while finally still runs callback whether loading worked or not.
            try {
                deleteOatFiles(context)

                // 所有插件依次加载
                for (pluginName in getPluginNames()) {
                    loadPlugin(context, pluginName)
                }
            } catch (e: Exception) {
                Logger.err(LOG_TAG, "load plugin error.", e)
            } finally {
                callback?.invoke()
            }
        }
    }

    fun getPluginNames(): Array<String> {
        return this.PLUGIN_NAMES
    }

    private fun getPluginDir(context: Context): File {
        // Android's getDir creates the folder when needed, so each SDK version name gets its own
        // plugin folder, and files stored under another SDK version are not reused.
        return context.getDir(VERSIONED_PLUGIN_DIR, Context.MODE_PRIVATE)
    }

    private fun toApkFileName(pluginName: String): String {
        return pluginName + APK_SUFFIX
    }

    private fun getPluginFile(context: Context, pluginName: String): File {
        val fileName = toApkFileName(pluginName)
        return File(getPluginDir(context), fileName)
    }

    private fun downloadFile(url: String, destFile: File) {
        val request = Request.Builder().get().url(url).build()
        // execute() blocks this thread and use closes the response; a non-2xx response writes
        // nothing to destFile.
        ApiConfig.httpClient().newCall(request).execute().use { response ->
            response.takeIf { it.isSuccessful }?.body()?.let {
                it.byteStream().use { inStream ->
                    FileIOUtils.writeFileFromIS(destFile, inStream)
                }
            }
        }
    }

    private fun isUpgradeNeeded(context: Context, plugin: PluginVersion): Boolean {
        // Only an existing, readable archive can be upgraded: installed 3 with server 5 gives
        // true, 5 with 5 gives false, and a missing file (0) gives false.
        val versionCode = getArchiveVersionCode(context, plugin)
        // 新版本大于已经安装的插件
        return versionCode != 0 && plugin.getVersionCode() > versionCode
    }

    fun loadOrUpgradePlugin(context: Context, plugin: PluginVersion) {
        val pluginName = plugin.getPluginName()
        val pluginPkg = PLUGIN_PACKAGES[pluginName]
        val pluginManager = PluginManager.getInstance(context)
        // The lookup is by package name, so a plugin already loaded in this process is not copied,
        // upgraded or loaded again.
        val loadedPlugin = pluginManager.getLoadedPlugin(pluginPkg)

        if (loadedPlugin != null) {
            // 已经加载，直接返回
            Logger.debug(LOG_TAG, "plugin : $pluginName is loaded.")
            return
        }

        val pluginFile = getPluginFile(context, pluginName)
        // 如果插件目录下的文件不存在，应该从assets目录复制
        if (!pluginFile.exists()) {
            Logger.debug(LOG_TAG, "plugin :$pluginName not exist, copy form assets.")
            // The asset is read from plugins/<name> with no .apk suffix and written as <name>.apk;
            // if the asset is missing, open throws and this call ends.
            val inStream = context.assets.open("${PLUGIN_DIRECTORY}/${pluginName}")
            FileIOUtils.writeFileFromIS(pluginFile, inStream)
        }

        // 从服务器下载最新版本
        if (isUpgradeNeeded(context, plugin)) {
            Logger.debug(LOG_TAG, "upgrade plugin: $pluginName")
            // Downloading into a separate file keeps the current APK in place until the download
            // completes.
            val tmpFile = File(getPluginDir(context), toDownloadingName(pluginName))
            try {
                // Only IOException is caught here; any other exception leaves this method and
                // reaches the caller's catch.
                downloadFile(plugin.getUrl(), tmpFile)
            } catch (e: IOException) {
                // 下载失败时丢弃不完整的文件，继续加载已有的插件
                Logger.err(LOG_TAG, "download plugin error.", e)
                tmpFile.delete()
            }
            // The old APK is deleted before the temp file is passed to FileUtils.rename under the
            // name <name>.apk.
            if (tmpFile.exists()) {
                pluginFile.delete()
                FileUtils.rename(tmpFile, toApkFileName(pluginName))
            }
        }

        // Whatever APK is present gets loaded, which is the asset copy when no upgrade was needed
        // or the download failed.
        if (pluginFile.exists()) {
            Logger.debug(LOG_TAG, "load plugin : $pluginName")
            pluginManager.loadPlugin(pluginFile)
        } else {
            Logger.debug(LOG_TAG, "load plugin : $pluginName failed.")
        }
    }

    /**
     * Same steps as loadOrUpgradePlugin, without the version check or the download.
     */
    private fun loadPluginByName(context: Context, pluginName: String) {
        val pluginPkg = PLUGIN_PACKAGES[pluginName]
        val pluginManager = PluginManager.getInstance(context)
        val loadedPlugin = pluginManager.getLoadedPlugin(pluginPkg)

        if (loadedPlugin != null) {
            // 已经加载，直接返回
            Logger.debug(LOG_TAG, "plugin : $pluginName is loaded.")
            return
        }

        val pluginFile = getPluginFile(context, pluginName)
        // 如果插件目录下的文件不存在，应该从assets目录复制
        if (!pluginFile.exists()) {
            Logger.debug(LOG_TAG, "plugin :$pluginName not exist, copy form assets.")
            val inStream = context.assets.open("${PLUGIN_DIRECTORY}/${pluginName}")
            FileIOUtils.writeFileFromIS(pluginFile, inStream)
        }

        if (pluginFile.exists()) {
            Logger.debug(LOG_TAG, "load plugin : $pluginName")
            pluginManager.loadPlugin(pluginFile)
        } else {
            Logger.debug(LOG_TAG, "load plugin : $pluginName failed.")
        }
    }

    fun loadPlugin(context: Context, pluginName: String) {
        loadPluginByName(context, pluginName)
    }
}
