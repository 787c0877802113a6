/*
 * Supplies the base URL and the single OkHttp client used for the service calls. The client is
 * built on first use with ParamsSignInterceptor added, so every request made through it is signed.
 */
package com.valmelor.gamesdk.internal.http

import com.valmelor.gamesdk.internal.ContextProvider
import com.valmelor.gamesdk.internal.http.interceptor.ParamsSignInterceptor
import com.valmelor.gamesdk.util.getStringMetaData
import okhttp3.OkHttpClient

internal object ApiConfig {

    val api = ApiServices

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(ParamsSignInterceptor()).build()
    }

    /**
     * The game server's base URL, from the manifest's XK_BASE_URL meta-data.
     */
    fun baseUrl(): String = getStringMetaData(ContextProvider.get(), "XK_BASE_URL")

    fun httpClient(): OkHttpClient = client
}
