/*
 * Resolves resource ids at runtime by type and name within the app's own package, instead of
 * through generated R constants.
 */
package com.game.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

public class ResourceUtil {

    public static int getResourceId(Context context, String resType, String resName) {
        int id = 0;
        if (TextUtils.isEmpty(resName) || TextUtils.isEmpty(resType)) {
            return id;
        }
        String pkgName = context.getPackageName();
        try {
            Resources resources = context.getResources();
            if (resources != null) {
                // getIdentifier returns 0 when nothing matches; 0 is also returned for empty
                // arguments or on an exception, so 0 means not found. For example, ("layout",
                // "main") gives the id of layout main if it exists.
                id = resources.getIdentifier(resName, resType, pkgName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

}
