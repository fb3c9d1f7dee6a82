package com.facebook.appevents;

import android.app.Application;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

/**
 * Stand-in for the Facebook SDK's AppEventsLogger: activateApp only checks, as the real one does,
 * that the SDK was started first; no events leave the device.
 */
public class AppEventsLogger {

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The Facebook sdk must be initialized before calling activateApp");
        }
    }
}
