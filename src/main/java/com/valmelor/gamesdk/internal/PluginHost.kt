/*
 * Declares what the host supplies to plugins: app identity, a context and an optional main
 * activity. It also receives callbacks for login, payment, exit, registration and real-name
 * results, and controls the floater.
 */
package com.valmelor.gamesdk.internal

import android.app.Activity
import android.content.Context
import android.support.annotation.Keep
import com.valmelor.gamesdk.RequireSdkApi
import com.valmelor.gamesdk.UserToken
import com.valmelor.gamesdk.internal.floater.Floater

@Keep
interface PluginHost {

    val context: Context

    val appId: Int

    val appKey: String

    val channelId: String

    val mainActivity: Activity?

    fun onLoginSuccess(userToken: UserToken)

    /**
     * Callback for login failed.
     */
    fun onLoginFailed()

    fun onPaySuccess(amount: Int)

    fun onPayFailed(error: String)

    fun onExitGame()

    /**
     * Callback for new registered account.
     */
    fun onNewRegisterUser()

    fun logout()

    fun setFloaterImpl(floater: Floater)

    fun updateFloater()

    fun toggleFloater()

    /**
     * PluginHostFactory implements this by delegating to GameSdkProvider.PluginHostHolder.
     */
    @Keep
    interface Factory {
        fun create(): PluginHost
    }

    /**
     * Needs SDK version code 103 or later.
     */
    @RequireSdkApi(103)
    fun onRealnameAuthSuccess(age: Int, dispatch: Boolean)

}
