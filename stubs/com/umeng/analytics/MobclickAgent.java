/*
 * Stand-in for the Umeng analytics service, whose served jar lacks the online config: page
 * reports go to the log, and the online parameters that the service would send are this
 * machine's system properties "umeng.online.<key>".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context.getClass().getName());
    }

    // The parameters are read from the system properties when asked for, so there is nothing to fetch.
    public static void updateOnlineConfig(Context context) {
    }

    public static String getConfigParams(Context context, String key) {
        return System.getProperty("umeng.online." + key, "");
    }
}
