/*
 * Reports true unless the text is null or empty.
 */
package com.valmelor.gamesdk.util

import android.support.annotation.Keep
import android.text.TextUtils

@Keep
fun isNotNullOrEmpty(value: CharSequence?): Boolean = !TextUtils.isEmpty(value)
