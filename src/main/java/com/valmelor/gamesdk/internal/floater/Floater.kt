/*
 * Contract for a floating overlay that is shown on an activity and driven by lifecycle calls.
 */
package com.valmelor.gamesdk.internal.floater

import android.app.Activity
import android.support.annotation.Keep

@Keep
interface Floater {

    fun show(activity: Activity)

    fun hide()

    fun toggle()

    fun update()

    fun onPause()

    fun onResume()

}
