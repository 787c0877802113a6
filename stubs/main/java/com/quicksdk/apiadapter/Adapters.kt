// Stand-in for the channel framework's adapter interfaces (not served): the framework calls a
// channel's AdapterFactory through these.
package com.quicksdk.apiadapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quicksdk.BaseCallBack
import com.quicksdk.entity.GameRoleInfo
import com.quicksdk.entity.OrderInfo
import com.quicksdk.entity.UserInfo

interface IAdapterFactory {
    fun adtActivity(): IActivityAdapter
    fun adtExtend(): IExtendAdapter
    fun adtPay(): IPayAdapter
    fun adtSdk(): ISdkAdapter
    fun adtUser(): IUserAdapter
}

interface IActivityAdapter {
    fun onApplicationInit(context: Context?)
    fun onCreate(activity: Activity?)
    fun onStart(activity: Activity?)
    fun onRestart(activity: Activity?)
    fun onResume(activity: Activity?)
    fun onPause(activity: Activity?)
    fun onStop(activity: Activity?)
    fun onDestroy(activity: Activity?)
    fun onNewIntent(intent: Intent?)
    fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?)
}

interface IExtendAdapter {
    fun isFunctionSupported(functionCode: Int): Boolean
    fun callFunction(activity: Activity?, functionCode: Int): String?
    fun callFunctionWithParams(activity: Activity?, functionCode: Int, vararg args: Any?)
    fun callFunctionWithParamsCallBack(activity: Activity?, functionCode: Int, callBack: BaseCallBack?, vararg args: Any?)
}

interface IPayAdapter {
    fun getPayParams(): String?
    fun charge(activity: Activity?, orderInfo: OrderInfo?, gameRoleInfo: GameRoleInfo?)
    fun pay(activity: Activity?, sdkOrderId: String?, payParams: String?, orderInfo: OrderInfo?, gameRoleInfo: GameRoleInfo?)
}

interface ISdkAdapter {
    fun init(activity: Activity?)
    fun exit(activity: Activity?)
    fun isShowExitDialog(): Boolean
    fun getSdkSubVersion(): String?
    fun getChannelSdkVersion(): String?
    fun checkUpdate(context: Activity?)
}

interface IUserAdapter {
    fun getUserInfo(activity: Activity?): UserInfo?
    fun login(activity: Activity?)
    fun logout(activity: Activity?)
    fun setGameRoleInfo(activity: Activity?, roleInfo: GameRoleInfo?, isCreateRole: Boolean)
}
