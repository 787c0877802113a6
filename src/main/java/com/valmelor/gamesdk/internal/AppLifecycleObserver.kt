/*
 * Counts started activities to tell when the app enters the foreground or background, and passes
 * those transitions to registered listeners. Nothing is tracked until observe is called with the
 * Application. For example, A starts (0 to 1, onForeground), B starts (1 to 2), A stops (2 to 1),
 * and B stops (1 to 0, onBackground).
 */
package com.valmelor.gamesdk.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.support.annotation.Keep
import com.valmelor.gamesdk.util.Logger

@Keep
object AppLifecycleObserver : Application.ActivityLifecycleCallbacks {
    private const val TAG: String = "AppLifecycleObserver"

    /**
     * Activities started but not yet stopped. The <= 0 checks also treat a negative count as
     * background.
     */
    private var foregroundCount = 0

    private var mListeners: MutableList<OnAppLifecycleChangeListener>? = null

    fun observe(context: Context) {
        // Any other Context is ignored, so passing an Activity registers nothing.
        if (context is Application) {
            context.registerActivityLifecycleCallbacks(this)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Logger.debug(TAG, "onActivityCreated: ${activity.javaClass.name}")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Logger.debug(TAG, "onActivityDestroyed: ${activity.javaClass.name}")
    }

    override fun onActivityPaused(activity: Activity) {
        Logger.debug(TAG, "onActivityPaused: ${activity.javaClass.name}")
    }

    override fun onActivityResumed(activity: Activity) {
        Logger.debug(TAG, "onActivityResumed: ${activity.javaClass.name}")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        Logger.debug(TAG, "onActivityStarted: ${activity.javaClass.name}")
        // Checked before incrementing, so only the first started activity fires onForeground.
        if (foregroundCount <= 0) {
            Logger.debug(TAG, "onActivityStarted: onForeground.")
            mListeners?.forEach {
                it.onForeground()
            }
        }
        foregroundCount++
    }

    override fun onActivityStopped(activity: Activity) {
        Logger.debug(TAG, "onActivityStopped: ${activity.javaClass.name}")
        foregroundCount--
        if (foregroundCount <= 0) {
            Logger.debug(TAG, "onActivityStopped: onBackground.")
            mListeners?.forEach {
                it.onBackground()
            }
        }
    }

    /**
     * The list is created on first registration. Registering the same listener twice makes it get
     * called twice, and unregisterListener removes only one entry.
     */
    fun registerListener(listener: OnAppLifecycleChangeListener) {
        if (mListeners == null) {
            mListeners = ArrayList()
        }
        mListeners?.add(listener)
    }

    fun unregisterListener(listener: OnAppLifecycleChangeListener) {
        mListeners?.remove(listener)
    }

    @Keep
    interface OnAppLifecycleChangeListener {

        fun onForeground()

        fun onBackground()

    }

}
