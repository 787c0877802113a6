/*
 * Enqueues the call asynchronously through ApiCallback. completed defaults to a no-op, so only
 * block is required.
 */
package com.valmelor.gamesdk.internal.ktx

import android.support.annotation.Keep

import com.valmelor.gamesdk.internal.http.ApiResponse
import com.valmelor.gamesdk.internal.http.ApiResult

import retrofit2.Call

@Keep
fun <T> Call<ApiResponse<T>>.asyncExec(
  completed: () -> Unit = {},
  block: (result: ApiResult<T>) -> Unit
) {
  enqueue(ApiCallback(completed, block))
}
