/*
 * Logs through android.util.Log via one shared instance; the one-argument e uses the fixed tag
 * "ssp", and the others take the caller's tag.
 */
package com.cloud.hisavana.sdk.common;

import android.util.Log;

public class SdkLogger {

    private static final String TAG = "ssp";
    private static final SdkLogger INSTANCE = new SdkLogger();

    public static SdkLogger getInstance() {
        return INSTANCE;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
