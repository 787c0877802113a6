/*
 * Gson model of a server reply, holding a result code, an error message and an optional typed data
 * payload.
 */
package com.valmelor.gamesdk.internal.http

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ApiResponse<T>(@SerializedName("result") var code: Int,
                                   @SerializedName("error") var message: String,
                                   @SerializedName("data") var data: T?)
