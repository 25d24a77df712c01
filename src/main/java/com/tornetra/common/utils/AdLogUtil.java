/*
 * Writes debug lines to android.util.Log through the one shared instance that Log() returns.
 */
package com.tornetra.common.utils;

import android.util.Log;

public class AdLogUtil {

    private static final AdLogUtil LOG = new AdLogUtil();

    public static AdLogUtil Log() {
        return LOG;
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
