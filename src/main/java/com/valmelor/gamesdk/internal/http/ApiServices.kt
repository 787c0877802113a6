/*
 * Declares the server's four endpoints as Retrofit calls, each giving an ApiResponse. Callers
 * share the one implementation in service, which ServiceFactory builds on first access.
 */
package com.valmelor.gamesdk.internal.http

import com.valmelor.gamesdk.getVersionCode
import com.valmelor.gamesdk.internal.AppInfo
import com.valmelor.gamesdk.internal.AppVersion
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The game server's API. Every call is a form POST, which ParamsSignInterceptor signs.
 */
internal interface ApiServices {

    /**
     * sdk_version defaults to the SDK's version code, so callers can pass nothing.
     */
    @FormUrlEncoded
    @POST("version")
    fun checkVersion(@Field("sdk_version") sdkVersion: Int = getVersionCode()): Call<ApiResponse<AppVersion>>

    @FormUrlEncoded
    @POST("activate")
    fun activate(@Field("imei") imei: String, @Field("mac") mac: String): Call<ApiResponse<Void>>

    /**
     * appid defaults to the manifest value, read at call time.
     */
    @FormUrlEncoded
    @POST("crash")
    fun reportCrash(
        @Field("crash_log") crashLog: String,
        @Field("mobile_model") model: String,
        @Field("version") version: String,
        @Field("appid") appId: Int = AppInfo.appId()
    ): Call<ApiResponse<Void>>

    /**
     * Each map entry becomes its own form field.
     */
    @FormUrlEncoded
    @POST("role")
    fun reportRole(@FieldMap role: Map<String, String>): Call<ApiResponse<Void>>

    companion object {
        // Lazy, so the first access has to come after initialize, because building it reads the
        // base URL from the manifest through ContextProvider.
        val service: ApiServices by lazy { ServiceFactory.create(ApiServices::class.java) }

        fun instance(): ApiServices = service
    }
}
