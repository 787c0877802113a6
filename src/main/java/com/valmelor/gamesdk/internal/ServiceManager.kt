/*
 * Stops services by explicit class name inside the given context's package: VirtualAPK's
 * LocalService and the base plugin's heartbeat and trial services.
 */
package com.valmelor.gamesdk.internal

import android.content.Context
import android.content.Intent
import com.valmelor.gamesdk.util.Logger

object ServiceManager {

    private const val TAG = "ServiceManager"

    /**
     * 停止VirtualAPK的本地服务
     */
    fun stopLocalService(ctx: Context) {
        try {
            val intent = Intent()
            intent.setClassName(ctx, "com.didi.virtualapk.delegate.LocalService")
            ctx.stopService(intent)
        } catch (e: Exception) {
            Logger.err(TAG, "kill LocalService error");
        }
    }

    /**
     * 停止 base 插件中的 HeartbeatService 和 TrialService
     */
    fun stopPluginServices(ctx: Context) {
        // Unlike stopLocalService, nothing here catches exceptions, so a failure from the first
        // stopService reaches the caller and the second stop is skipped.
        val heartbeatIntent = Intent()
        heartbeatIntent.setClassName(ctx, "com.valmelor.gamesdk.plugin.base.service.HeartbeatService")
        ctx.stopService(heartbeatIntent)

        val trialIntent = Intent()
        trialIntent.setClassName(ctx, "com.valmelor.gamesdk.plugin.base.service.TrialService")
        ctx.stopService(trialIntent)
    }
}
