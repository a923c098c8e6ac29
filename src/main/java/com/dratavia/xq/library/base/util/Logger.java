package com.dratavia.xq.library.base.util;

import android.util.Log;

/**
 * Debug log under the app's tag.
 */
public class Logger {
    public static void d(String msg) {
        Log.d("xq", msg);
    }
}
