/*
 * Writes debug messages to the Android log under the tag xq.
 */
package com.dratavia.xq.library.base.util;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("xq", msg);
    }
}
