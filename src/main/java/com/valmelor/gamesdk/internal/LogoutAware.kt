/*
 * Callback contract for logout, which LogoutAwareObservable implements to notify its observers.
 */
package com.valmelor.gamesdk.internal

import android.support.annotation.Keep

@Keep
interface LogoutAware {
    fun onLogout()
}
