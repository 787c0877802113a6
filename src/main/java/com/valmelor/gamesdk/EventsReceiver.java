/*
 * Callbacks the SDK raises for login, logout, payment and exit. Subclasses must implement them all
 * except onRealnameAuthSuccess, which defaults to doing nothing.
 */
package com.valmelor.gamesdk;

import android.support.annotation.Keep;

@Keep
public abstract class EventsReceiver {

    public abstract void onExitGame();

    public abstract void onPaySuccess();

    public abstract void onPayFailed(String message);

    public abstract void onLoginSuccess(UserToken userToken);

    public abstract void onLogout();

    public abstract void onLoginFailed();

    public void onRealnameAuthSuccess(int age) {}
}
