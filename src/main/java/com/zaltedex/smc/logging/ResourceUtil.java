/*
 * Looks up a string resource by name in the app's own package; an unknown name gives "" because
 * getIdentifier then returns 0.
 */
package com.zaltedex.smc.logging;

import android.content.Context;

public final class ResourceUtil {

    /** 按名称取字符串资源 */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
