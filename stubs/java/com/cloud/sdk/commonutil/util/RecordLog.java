/*
 * Replacement for a utility library of the maker that can't be had here: record lines go to
 * android.util.Log, tagged with their code.
 */
package com.cloud.sdk.commonutil.util;

import android.util.Log;

public class RecordLog {

    public static final int LOG_CODE2 = 2;

    public static void LogMsg(String msg, int code) {
        Log.i("record_" + code, msg);
    }
}
