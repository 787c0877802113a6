/*
 * Passes every Floater call unchanged to the wrapped instance, so callers can hold this wrapper
 * while the wrapped floater supplies the behaviour.
 */
package com.valmelor.gamesdk.internal.floater

import android.app.Activity

internal class ForwardingFloater(private val floater: Floater) : Floater {

    override fun show(activity: Activity) = floater.show(activity)

    override fun hide() = floater.hide()

    override fun toggle() = floater.toggle()

    override fun update() = floater.update()

    override fun onPause() = floater.onPause()

    override fun onResume() = floater.onResume()

}
