/*
 * Both methods pass the message through String.valueOf, so a null message is logged as the text
 * "null".
 */
package com.q3.mygalaxyupgrade.util;

import android.util.Log;

/**
 * Writes to Android's log.
 */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logException(Exception e) {
        Log.e("Logger", String.valueOf(e.getMessage()), e);
    }
}
