/*
 * Wraps the single call that gets the AppLovin SDK instance for a context and starts it, passing
 * the listener on unchanged.
 */
package com.tornetra.applovin.check;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class ExistsCheck {

    /** Initialises the AppLovin SDK; it calls the listener once it is ready. */
    public static void initAppLovin(Context context, AppLovinSdk.SdkInitializationListener listener) {
        AppLovinSdk.getInstance(context).initializeSdk(listener);
    }
}
