/*
 * Writes exceptions at error level with their stack trace, and messages at debug level, to the
 * Android log.
 */
package org.belberix.howold.util;

import android.util.Log;

public class Logger {
    public static void logException(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void logMessage(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
