/*
 * Sends app log messages to Android's warning level under the given tag.
 */
package com.belvator.piraceandroid.utils;

import android.util.Log;

public class LogManager {
    public static void log(String tag, String message) {
        Log.w(tag, message);
    }
}
