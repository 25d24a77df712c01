/*
 * Replacement for a utility library of the maker that can't be had here: it keeps the
 * application context that the app hands in once.
 */
package com.transsion.core;

import android.content.Context;

public class CoreUtil {

    private static Context context;

    public static void init(Context context) {
        CoreUtil.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
