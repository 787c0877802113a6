/*
 * Hooks the channel SDK into the application lifecycle: the SDK gets the base context right after
 * it is attached, then is initialized with SDK logging enabled once Application onCreate has run.
 */
package com.quicksdk.apiadapter.xinkuaigame;

import android.app.Application;
import android.content.Context;

import com.valmelor.gamesdk.XKGameSdk;

public class ChannelApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XKGameSdk.attachBaseContext(base);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        XKGameSdk.initialize(this);
        XKGameSdk.setLogEnabled(true);
    }
}
