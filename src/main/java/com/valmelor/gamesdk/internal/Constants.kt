/*
 * Holds shared keys, plugin screen and service class names as strings, and user-facing error
 * messages.
 */
package com.valmelor.gamesdk.internal

import android.support.annotation.Keep

@Keep
object Constants {

    internal const val KEY_PAY_REQUEST_JSON = "PAY_REQUEST_JSON"

    internal const val LOGIN_ACTIVITY_CLASS_NAME: String =
        "com.valmelor.gamesdk.plugin.login.LoginActivity"

    internal const val PAY_ACTIVITY_CLASS_NAME: String =
        "com.valmelor.gamesdk.plugin.pay.PayActivity"

    internal const val VERSION_UPGRADE_SERVICE_CLASS_NAME: String =
        "com.valmelor.gamesdk.plugin.base.service.VersionUpgradeService"

    internal const val EXIT_GAME_ACTIVITY_CLASS_NAME: String =
        "com.valmelor.gamesdk.plugin.base.ui.ExitGameGuideActivity"

    internal const val REALNAME_AUTH_ACTIVITY_CLASS_NAME: String =
        "com.valmelor.gamesdk.plugin.base.ui.RealNameAuthActivity"

    /**
     * ActivationReporter uses this for non-2xx responses. It uses ERR_CONNECT for empty bodies and
     * non-timeout failures, and ERR_CONNECT_TIMEOUT for a SocketTimeoutException.
     */
    internal const val ERR_SERVICE = "服务器不稳定，请稍后重试"

    internal const val ERR_CONNECT = "网络连接失败，请稍后重试"

    internal const val ERR_CONNECT_TIMEOUT = "网络连接超时，请稍后重试"

}
