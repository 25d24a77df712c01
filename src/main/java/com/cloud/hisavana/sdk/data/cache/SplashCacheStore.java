/*
 * Reads and writes strings in the private SharedPreferences file splash_pool through one shared
 * instance.
 */
package com.cloud.hisavana.sdk.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.transsion.core.CoreUtil;

/** The splash pool on disk: one string per placement id in the app's SharedPreferences. */
public class SplashCacheStore {

    private static final String FILE_NAME = "splash_pool";
    private static final SplashCacheStore INSTANCE = new SplashCacheStore();

    public static SplashCacheStore getPreferences() {
        return INSTANCE;
    }

    /**
     * Looks the file up on every call, so CoreUtil must be initialised with a context before the
     * first read or write.
     */
    private SharedPreferences preferences() {
        return CoreUtil.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and disk in the background, so a getString that follows
        // already sees the new value.
        preferences().edit().putString(key, value).apply();
    }
}
