/*
 * Reads the installed app's version name through the application context stored in
 * ApplicationContext.
 */
package org.belberix.howold.util;

import android.content.Context;
import android.content.pm.PackageManager;

import org.belberix.howold.ApplicationContext;

public class VersionInfo {
    /**
     * The installed package's version name, or "" when it cannot be read.
     */
    public static String getVersionName() {
        Context context = ApplicationContext.appContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is logged under the tag VersionInfo, so callers see only the empty name.
            Logger.logException("VersionInfo", e);
            return "";
        }
    }
}
