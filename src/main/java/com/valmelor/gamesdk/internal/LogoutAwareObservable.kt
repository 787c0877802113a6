package com.valmelor.gamesdk.internal

import android.support.annotation.Keep
import java.util.Observable

/**
 * Single shared Observable; observers added through addObserver receive every onLogout.
 */
@Keep
object LogoutAwareObservable : Observable(), LogoutAware {

    override fun onLogout() {
        // notifyObservers only notifies once the changed flag is set.
        setChanged();
        notifyObservers();
    }

}
