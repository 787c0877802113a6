/*
 * Closed result type for API calls: Success carries data, Error carries a message and a code that
 * defaults to -1, and Nil is an empty outcome; toString prints each case briefly.
 */
package com.valmelor.gamesdk.internal.http

import android.support.annotation.Keep

@Keep
sealed class ApiResult<out T> {

    @Keep
    data class Success<out T>(val data: T) : ApiResult<T>()

    @Keep
    data class Error(val error: String, val code: Int = -1) : ApiResult<Nothing>()

    @Keep
    data class Nil(val nil: Any? = null) : ApiResult<Nothing>()

    override fun toString() = when (this) {
        is Success<*> -> "Success[data=$data]"
        is Error -> "Error[error=$error]"
        is Nil -> "Nil[empty]"
    }

}
