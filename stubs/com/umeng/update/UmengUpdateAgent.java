/*
 * Stand-in for the Umeng update service, which no reachable registry serves. The newest version
 * code that the service would announce is this machine's system property
 * "umeng.update.newest_version_code"; a check compares it with the installed version code.
 */
package com.umeng.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    // This stand-in has no integration check and no network type to heed.
    public static void setUpdateCheckConfig(boolean check) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        check(context);
    }

    public static void forceUpdate(Context context) {
        check(context);
    }

    private static void check(Context context) {
        // Unlike the real agent, whose statuses include 2 for no Wi-Fi and 3 for a timeout, this
        // check never gives 2 and uses 3 for every failure.
        int status = 3;
        UpdateResponse response = null;
        String newest = System.getProperty("umeng.update.newest_version_code");
        if (context != null && newest != null) {
            try {
                int installed = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(), 0).versionCode;
                int newestCode = Integer.parseInt(newest.trim());
                status = 1;
                if (newestCode > installed) {
                    status = 0;
                    response = new UpdateResponse();
                    Toast.makeText(context, "发现新版本 " + newestCode, Toast.LENGTH_LONG).show();
                }
            } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
                status = 3;
            }
        }
        if (listener != null) {
            listener.onUpdateReturned(status, response);
        }
    }
}
