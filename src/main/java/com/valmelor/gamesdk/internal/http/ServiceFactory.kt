/*
 * Builds service implementations from one Retrofit instance, made on first use with the manifest's
 * base URL, the signing client and a Gson converter for responses.
 */
package com.valmelor.gamesdk.internal.http

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ServiceFactory {

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl())
            .client(ApiConfig.httpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun <T> create(service: Class<T>): T = retrofit.create(service)
}
