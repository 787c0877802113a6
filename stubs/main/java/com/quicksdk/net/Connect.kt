// Stand-in for the channel framework's login check (not served): it takes the channel's user as
// checked and hands it to the notifier it is given.
package com.quicksdk.net

import android.app.Activity
import com.quicksdk.QuickSDK
import com.quicksdk.entity.UserInfo

class Connect private constructor() {
    fun login(activity: Activity?, userInfo: UserInfo, notifier: QuickSDK.LoginNotifier?) {
        notifier?.onSuccess(userInfo)
    }

    companion object {
        private val instance = Connect()

        @JvmStatic
        fun getInstance(): Connect = instance
    }
}
