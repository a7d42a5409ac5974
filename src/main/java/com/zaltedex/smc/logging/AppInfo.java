/*
 * Reads the host app's version name from PackageManager; it returns an empty string when the name
 * is null or the lookup throws.
 */
package com.zaltedex.smc.logging;

import android.content.Context;

public final class AppInfo {

    /** 宿主应用的版本名 */
    public static String getAppVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return version == null ? "" : version;
        } catch (Exception e) {
            return "";
        }
    }
}
