/*
 * Rewrites outgoing POST form requests before they are sent. intercept copies the form fields into
 * a map. For URLs ending in "crash" it signs a fixed set of fields; for other URLs it first adds
 * common app, device and session fields, then signs the sorted map. It then stores the sign,
 * encrypts any password fields and rebuilds the body, so the sign covers the plain passwords.
 * Non-POST or non-form requests pass through untouched.
 */
package com.valmelor.gamesdk.internal.http.interceptor

import android.text.TextUtils

import com.valmelor.gamesdk.XKGameSdk
import com.valmelor.gamesdk.internal.AppInfo
import com.valmelor.gamesdk.internal.ContextProvider
import com.valmelor.gamesdk.internal.encryptPwd
import com.valmelor.gamesdk.util.ChannelUtils
import com.valmelor.gamesdk.util.EncryptUtils
import com.valmelor.gamesdk.util.getAndroidId
import com.valmelor.gamesdk.util.getImei
import com.valmelor.gamesdk.util.getUserAgent
import com.valmelor.gamesdk.util.isNotNullOrEmpty

import java.util.Locale
import java.util.regex.Pattern

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

internal class ParamsSignInterceptor : Interceptor {

    companion object {
        private const val TAG = "ParamsSignInterceptor"

        private const val PASSWORD_KEY = "password"
        private const val NEW_PASSWORD_KEY = "newpwd"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBody = request.body()
        if (request.method() == "POST" && requestBody is FormBody) {
            val params = mutableMapOf<String, String>()
            // Copying the fields into a map means a repeated field name keeps only its last value.
            repeat(requestBody.size()) { params[requestBody.name(it)] = requestBody.value(it) }

            val sign = if (request.url().toString().endsWith("crash")) signCrashParams(params)
            else {
                addCommonParams(params)
                signParams(params)
            }
            // The sign is stored only after it is computed, so it never covers itself.
            params["sign"] = sign
            encryptPasswords(params)

            val builder = FormBody.Builder().apply { params.forEach { (k, v) -> add(k, v) } }
            val newRequest = request.newBuilder()
                    .method(request.method(), builder.build())
                    .apply {
                        val userAgent = getUserAgent(ContextProvider.get())
                        // OkHttp rejects header values with non-ASCII characters, so a user agent
                        // containing the matched characters is left off rather than making the
                        // request fail.
                        if (!containsChinese(userAgent)) addHeader("User-Agent", userAgent)
                    }
                    .build()
            return chain.proceed(newRequest)
        }
        return chain.proceed(request)
    }

    /**
     * Fills only keys the caller did not set, so explicit form values win. Both appid spellings
     * are sent, and userid and sessionid are added only when a logged user exists.
     */
    private fun addCommonParams(params: MutableMap<String, String>) {
        val appContext = ContextProvider.get()
        if (!params.containsKey("appid")) params["appid"] = AppInfo.appId().toString()
        if (!params.containsKey("appId")) params["appId"] = AppInfo.appId().toString()
        if (!params.containsKey("imei")) params["imei"] = getImei(appContext)
        if (!params.containsKey("channel_id")) params["channel_id"] = ChannelUtils.getChannel(appContext)
        if (!params.containsKey("android_id")) params["android_id"] = getAndroidId(appContext)
        if (XKGameSdk.isLogged()) {
            val user = XKGameSdk.getLoggedUser()
            if (user != null) {
                if (!params.containsKey("userid")) params["userid"] = user.userId
                if (!params.containsKey("sessionid")) params["sessionid"] = user.token
            }
        }
    }

    /**
     * Keeps values passing isNotNullOrEmpty and sorts them by key, case-sensitively, so appId
     * comes before appid. It joins them as k=v with &, appends the app key and returns the
     * lowercase MD5 hex. Example: {b=2, a=1} hashes "a=1&b=2" followed by the key.
     */
    private fun signParams(params: Map<String, String>): String {
        val validatedParams = params.filter { isNotNullOrEmpty(it.value) }.toSortedMap()
        val sourceStr = StringBuilder()
        val path = StringBuilder().apply {
            validatedParams.forEach { (k, v) -> append("$k=$v&") }
        }.toString().removeSuffix("&")
        return EncryptUtils.encryptMD5ToString(sourceStr.append(path).append(AppInfo.appKey()).toString()).toLowerCase(Locale.getDefault())
    }

    // FormBody gives the values decoded already.
    private fun signCrashParams(params: Map<String, String>): String {
        // Keys absent from params are appended as the text null, so the string is still built and
        // hashed.
        val sourceStr = buildString {
            // A fixed prefix comes first, then appid, crash_log, mobile_model and version
            // separated by &; crash requests get no common params.
            append("new.gamevendor.example")
            append(params["appid"])
            append("&")
            append(params["crash_log"])
            append("&")
            append(params["mobile_model"])
            append("&")
            append(params["version"])
        }
        return EncryptUtils.encryptMD5ToString(sourceStr).toLowerCase(Locale.getDefault())
    }

    private fun encryptPasswords(params: MutableMap<String, String>) {
        if (params.containsKey(PASSWORD_KEY))
            params[PASSWORD_KEY] = encryptPwd(params.getValue(PASSWORD_KEY))
        if (params.containsKey(NEW_PASSWORD_KEY))
            params[NEW_PASSWORD_KEY] = encryptPwd(params.getValue(NEW_PASSWORD_KEY))
    }

    /**
     * Returns true if the string contains, anywhere, a CJK ideograph in the given range or one of
     * the listed full-width punctuation marks; an empty string gives false.
     */
    private fun containsChinese(str: String): Boolean {
        if (TextUtils.isEmpty(str)) return false
        val pattern = Pattern.compile("[\\u4e00-\\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]")
        val matcher = pattern.matcher(str)
        return matcher.find()
    }

}
