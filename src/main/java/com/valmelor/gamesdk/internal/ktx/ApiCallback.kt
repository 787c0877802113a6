/*
 * Turns a Retrofit callback for ApiResponse-wrapped bodies into one ApiResult handed to block. A
 * canceled call produces nothing at all. Otherwise the outcome becomes a connection error, a
 * service error for non-2xx HTTP, the server's message and nonzero code, Nil for code 0 without
 * data, or Success.
 */
package com.valmelor.gamesdk.internal.ktx

import com.valmelor.gamesdk.internal.Constants
import com.valmelor.gamesdk.internal.http.ApiResponse
import com.valmelor.gamesdk.internal.http.ApiResult

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ApiCallback<T>(
  private val completed: () -> Unit,
  private val block: (result: ApiResult<T>) -> Unit
) :
  Callback<ApiResponse<T>> {
  override fun onFailure(call: Call<ApiResponse<T>>, tr: Throwable) {
    tr.printStackTrace()
    // 网络连接可能出异常了
    if (!call.isCanceled) {
      // completed runs before block on both the failure and the response path.
      completed()
      // A SocketTimeoutException maps to ERR_CONNECT_TIMEOUT; any other throwable maps to
      // ERR_CONNECT.
      block(ApiResult.Error(if (tr is SocketTimeoutException) Constants.ERR_CONNECT_TIMEOUT else Constants.ERR_CONNECT))
    }
  }

  override fun onResponse(call: Call<ApiResponse<T>>, resp: Response<ApiResponse<T>>) {
    if (!call.isCanceled) {
      completed()
      if (!resp.isSuccessful) { // http 请求出现错误
        block(ApiResult.Error(Constants.ERR_SERVICE))
      } else { // 服务器返回了 response
        val response = resp.body()
        if (response == null) { // 服务器返回数据可能出异常了
          block(ApiResult.Error(Constants.ERR_CONNECT))
        } else if (response.code != 0) { // 请求错误
          block(ApiResult.Error(response.message, response.code))
        } else {
          val data = response.data // 强转报错就是服务器服错数据
          if (data == null) {
            block(ApiResult.Nil()) // 这个结果告诉给调用者请求成功，但是没有值
          } else {
            block(ApiResult.Success(data))
          }
        }
      }
    }
  }
}
