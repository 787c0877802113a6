package com.valmelor.gamesdk.util

import android.support.annotation.Keep
import android.text.TextUtils

/**
 * True only when the value is neither null nor of length zero.
 */
@Keep
val CharSequence?.isNotNullOrEmpty : Boolean
    get() = !TextUtils.isEmpty(this)
