/*
 * Converts dp and sp values to whole pixels, using system display metrics read once when the file
 * is loaded.
 */
package com.valmelor.gamesdk.util

import android.content.res.Resources
import android.support.annotation.Keep

private val density: Float = Resources.getSystem().displayMetrics.density
private val scaledDensity: Float = Resources.getSystem().displayMetrics.scaledDensity

//密度
val Float.dp: Int
    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 10.dp at density 2.75 gives 27.5 +
     * 0.5, which is 28.
     */
    @Keep
    get() = (density * this + 0.5f).toInt()
val Int.dp: Int
    @Keep
    get() = (density * this + 0.5f).toInt()

//字体
val Float.sp: Int
    @Keep
    get() = (scaledDensity * this + 0.5f).toInt()
val Int.sp: Int
    @Keep
    get() = (scaledDensity * this + 0.5f).toInt()
