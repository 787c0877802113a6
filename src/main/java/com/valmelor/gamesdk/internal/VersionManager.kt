/*
 * Asks the server for the latest app version, starts plugin loading based on the reply, and shows
 * an upgrade dialog. checkForUpdate enqueues an asynchronous request, and every outcome leads to a
 * PluginLoader call: either an upgrade with the server's plugin list or a quick load without one.
 * Only a valid reply with a newer version code reaches GameSdkProvider.newVersion.
 * showUpdateDialog then asks the user and starts an upgrade service with the download URL.
 */
package com.valmelor.gamesdk.internal

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.valmelor.gamesdk.internal.http.ApiResponse
import com.valmelor.gamesdk.internal.http.ApiResult
import com.valmelor.gamesdk.internal.http.ApiServices
import com.valmelor.gamesdk.util.Logger
import com.valmelor.gamesdk.util.getAppVersionCode
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

private const val TAG = "VersionManager"

fun checkForUpdate(context: Context) {
    ApiServices.service.checkVersion().enqueue(object : Callback<ApiResponse<AppVersion>> {

        // Cancelled calls do nothing. A non-2xx status, an empty body and a nonzero API code each
        // wrap an ApiResult.Error and return, so the plugins load through asyncLoadPluginsQuickly
        // and no version is offered.
        override fun onResponse(call: Call<ApiResponse<AppVersion>>, resp: Response<ApiResponse<AppVersion>>) {
            // 检查是否有更新。
            if (call.isCanceled) return
            if (!resp.isSuccessful) {
                when (val result: ApiResult<AppVersion> = ApiResult.Error(Constants.ERR_SERVICE)) {
                    is ApiResult.Success -> {
                        val version = result.data
                        PluginLoader.asyncLoadAndUpgradePlugins(context, version.plugins)
                        if (version.versionCode > getAppVersionCode(context)) {
                            GameSdkProvider.get().newVersion(version)
                        }
                    }
                    is ApiResult.Nil -> {}
                    is ApiResult.Error -> {
                        PluginLoader.asyncLoadPluginsQuickly(context)
                    }
                }
                return
            }
            val apiResp: ApiResponse<AppVersion>? = resp.body()
            if (apiResp == null) {
                when (val result: ApiResult<AppVersion> = ApiResult.Error(Constants.ERR_CONNECT)) {
                    is ApiResult.Success -> {
                        val version = result.data
                        PluginLoader.asyncLoadAndUpgradePlugins(context, version.plugins)
                        if (version.versionCode > getAppVersionCode(context)) {
                            GameSdkProvider.get().newVersion(version)
                        }
                    }
                    is ApiResult.Nil -> {}
                    is ApiResult.Error -> {
                        PluginLoader.asyncLoadPluginsQuickly(context)
                    }
                }
                return
            }
            if (apiResp.code != 0) {
                when (val result: ApiResult<AppVersion> = ApiResult.Error(apiResp.message, apiResp.code)) {
                    is ApiResult.Success -> {
                        val version = result.data
                        PluginLoader.asyncLoadAndUpgradePlugins(context, version.plugins)
                        if (version.versionCode > getAppVersionCode(context)) {
                            GameSdkProvider.get().newVersion(version)
                        }
                    }
                    is ApiResult.Nil -> {}
                    is ApiResult.Error -> {
                        PluginLoader.asyncLoadPluginsQuickly(context)
                    }
                }
                return
            }
            // Assigned only in the Success branch; every other branch returns, so it is set by the
            // time newVersion runs.
            val appVersion: AppVersion
            // Null data gives Nil, which loads the plugins without a list, as the error paths do.
            when (val result = if (apiResp.data == null) ApiResult.Nil() else ApiResult.Success(apiResp.data)) {
                is ApiResult.Success -> {
                    appVersion = result.data!!
                    PluginLoader.asyncLoadAndUpgradePlugins(context, appVersion.plugins)
                    // The plugin upgrade starts before the version check, so it runs even when no
                    // newer app exists. For example, server 12 against app 12 returns here, while
                    // 13 falls through to newVersion.
                    if (appVersion.versionCode <= getAppVersionCode(context)) {
                        return
                    }
                }
                is ApiResult.Error -> {
                    PluginLoader.asyncLoadPluginsQuickly(context)
                    return
                }
                else -> {
                    PluginLoader.asyncLoadPluginsQuickly(context)
                    return
                }
            }
            GameSdkProvider.get().newVersion(appVersion)
        }

        // The stack trace prints even for cancelled calls. A timeout picks ERR_CONNECT_TIMEOUT and
        // any other throwable picks ERR_CONNECT; either way the plugins load quickly.
        override fun onFailure(call: Call<ApiResponse<AppVersion>>, tr: Throwable) {
            // 出错了。
            tr.printStackTrace()
            if (call.isCanceled) return
            val msg = if (tr is SocketTimeoutException) Constants.ERR_CONNECT_TIMEOUT else Constants.ERR_CONNECT
            when (val result: ApiResult<AppVersion> = ApiResult.Error(msg)) {
                is ApiResult.Success -> {
                    val version = result.data
                    PluginLoader.asyncLoadAndUpgradePlugins(context, version.plugins)
                    if (version.versionCode > getAppVersionCode(context)) {
                        GameSdkProvider.get().newVersion(version)
                    }
                }
                is ApiResult.Nil -> {}
                is ApiResult.Error -> {
                    PluginLoader.asyncLoadPluginsQuickly(context)
                }
            }
        }
    })
}

/**
 * Needs an Activity both for the dialog and to start the service; without a download URL nothing
 * is shown.
 */
fun showUpdateDialog(activity: Activity, version: AppVersion) {
    if (version.downloadUrl.isNullOrEmpty()) {
        Logger.err(TAG, "New version download url is null.")
        return
    }
    // Material alert theme from API 21 (Lollipop); older devices get the device-default dialog.
    val theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) android.R.style.Theme_Material_Light_Dialog_Alert else android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
    // With forceUpdate 1 the negative button gets no text, so it is not shown, and the dialog
    // cannot be cancelled. Any other value, e.g. 0, offers a cancel button and allows dismissal.
    AlertDialog.Builder(activity, theme)
        .setTitle("版本升级")
        .setMessage("发现新版本，是否更新？")
        .setPositiveButton("立即更新") { _, _ ->
            val intent = Intent()
            // The upgrade service receives the URL as intent data and the version code as the
            // VERSION_CODE extra, addressed by class name within the app.
            intent.data = Uri.parse(version.downloadUrl)
            intent.putExtra("VERSION_CODE", version.versionCode)
            intent.setClassName(activity, Constants.VERSION_UPGRADE_SERVICE_CLASS_NAME)
            activity.startService(intent)
        }
        .setNegativeButton(if (version.forceUpdate != 1) "取消" else null, null)
        .setCancelable(version.forceUpdate != 1)
        .show()
}
