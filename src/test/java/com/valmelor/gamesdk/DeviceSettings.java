/*
 * Robolectric shadow for Settings.Secure that gives a fixed Android ID whenever the shadowed
 * settings hold none, so code reading the device id gets a value. Other names, and an ID that is
 * already set, pass through unchanged.
 */
package com.valmelor.gamesdk;

import android.content.ContentResolver;
import android.provider.Settings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/**
 * The device's Android ID, which a device always has and Robolectric's settings leave unset.
 */
@Implements(Settings.Secure.class)
public class DeviceSettings extends ShadowSettings.ShadowSecure {

    @Implementation
    protected static String getString(ContentResolver cr, String name) {
        // Goes through the user-handle variant with handle 0, so both lookups return the same
        // answer.
        return getStringForUser(cr, name, 0);
    }

    @Implementation
    protected static String getStringForUser(ContentResolver cr, String name, int userHandle) {
        String value = ShadowSettings.ShadowSecure.getStringForUser(cr, name, userHandle);
        return value == null && Settings.Secure.ANDROID_ID.equals(name) ? "5d0f3a1b2c4e6f70" : value;
    }
}
