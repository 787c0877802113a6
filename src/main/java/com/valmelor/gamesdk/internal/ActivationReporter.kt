/*
 * Sends a one-time activation report with the device IMEI and MAC address, then records success in
 * Prefs so that later calls skip the request. The Retrofit call runs asynchronously, and each
 * outcome is mapped to an ApiResult. Only Success or Nil set the flag.
 */
@file:JvmName("ActivationReporter")

package com.valmelor.gamesdk.internal

import android.content.Context
import com.valmelor.gamesdk.internal.http.ApiConfig
import com.valmelor.gamesdk.internal.http.ApiResponse
import com.valmelor.gamesdk.internal.http.ApiResult
import com.valmelor.gamesdk.util.Logger
import com.valmelor.gamesdk.util.getImei
import com.valmelor.gamesdk.util.getMacAddress
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException

/**
 * Preference key for the activation flag. Prefs.getBoolean defaults it to false, so a fresh
 * install sends the report.
 */
private const val ACTIVATED_KEY = "ACTIVATED"

fun reportActivation(context: Context) {
    val activated = Prefs.getBoolean(ACTIVATED_KEY)
    if (!activated) {
        ApiConfig.api.instance()
            .activate(getImei(context), getMacAddress(context))
            .enqueue(object : Callback<ApiResponse<Void>> {
                override fun onResponse(
                    call: Call<ApiResponse<Void>?>,
                    resp: Response<ApiResponse<Void>?>
                ) {
                    // A cancelled call yields no result and leaves the flag unset.
                    if (call.isCanceled) return
                    // A non-2xx HTTP status maps to the service error, and a 2xx response with no
                    // body maps to the connection error.
                    if (!resp.isSuccessful) {
                        ApiResult.Error(Constants.ERR_SERVICE)
                    } else {
                        val body = resp.body()
                        if (body == null) {
                            ApiResult.Error(Constants.ERR_CONNECT)
                        } else {
                            // Server code 0 means success: non-null data gives Success and null
                            // data gives Nil. Any other code, say 5, gives an Error carrying that
                            // message and code 5.
                            when (body.code) {
                                0 -> {
                                    when (val data = body.data) {
                                        null -> {
                                            ApiResult.Nil()
                                        }
                                        else -> {
                                            ApiResult.Success(data)
                                        }
                                    }
                                }
                                else -> {
                                    ApiResult.Error(body.message, body.code)
                                }
                            }
                        }
                    }.let {
                        // Only Success or Nil persist the flag. Any Error leaves it false, so the
                        // next reportActivation call sends the request again.
                        if (it is ApiResult.Success<*> || it is ApiResult.Nil) {
                            Logger.debug("Activation", "Report activate success.")
                            Prefs.putBoolean(ACTIVATED_KEY, true)
                        }
                    }
                }

                override fun onFailure(call: Call<ApiResponse<Void>?>, tr: Throwable) {
                    tr.printStackTrace()
                    if (call.isCanceled) return
                    // Transport failures become an Error, with the timeout message for
                    // SocketTimeoutException and the generic connection message otherwise.
                    tr.let<Throwable, ApiResult<Void>> {
                        ApiResult.Error(
                            when (it) {
                                is SocketTimeoutException -> Constants.ERR_CONNECT_TIMEOUT
                                else -> Constants.ERR_CONNECT
                            }
                        )
                    }.let {
                        if (it is ApiResult.Success<*> || it is ApiResult.Nil) {
                            Logger.debug("Activation", "Report activate success.")
                            Prefs.putBoolean(ACTIVATED_KEY, true)
                        }
                    }
                }
            })
    }
}
