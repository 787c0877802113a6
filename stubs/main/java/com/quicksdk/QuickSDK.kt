// Stand-in for the channel framework's entry point, callback and extension hook (not served).
// The game sets its notifiers here; the adapters report each outcome to them.
package com.quicksdk

import android.app.Activity
import android.util.Log
import com.quicksdk.entity.UserInfo

class QuickSDK private constructor() {
    var initNotifier: InitNotifier? = null
    var loginNotifier: LoginNotifier? = null
    var switchAccountNotifier: LoginNotifier? = null
    var logoutNotifier: LogoutNotifier? = null
    var payNotifier: PayNotifier? = null
    var exitNotifier: ExitNotifier? = null

    interface InitNotifier {
        fun onSuccess()
        fun onFailed(message: String?, trace: String?)
    }

    interface LoginNotifier {
        fun onSuccess(userInfo: UserInfo?)
        fun onCancel()
        fun onFailed(message: String?, trace: String?)
    }

    interface LogoutNotifier {
        fun onSuccess()
        fun onFailed(message: String?, trace: String?)
    }

    interface PayNotifier {
        fun onSuccess(sdkOrderID: String?, cpOrderID: String?, extrasParams: String?)
        fun onCancel(cpOrderID: String?)
        fun onFailed(cpOrderID: String?, message: String?, trace: String?)
    }

    interface ExitNotifier {
        fun onSuccess()
        fun onFailed(message: String?, trace: String?)
    }

    companion object {
        private val instance = QuickSDK()

        @JvmStatic
        fun getInstance(): QuickSDK = instance
    }
}

interface BaseCallBack {
    fun onSuccess(vararg args: Any?)
    fun onFailed(vararg args: Any?)
}

/** Hands an extension call on to the game's plugin: here, the log. */
class Extend private constructor() {
    fun callPlugin(activity: Activity?, functionCode: Int, vararg args: Any?) {
        Log.d("Extend", "callPlugin $functionCode ${args.contentToString()}")
    }

    companion object {
        private val instance = Extend()

        @JvmStatic
        fun getInstance(): Extend = instance
    }
}
