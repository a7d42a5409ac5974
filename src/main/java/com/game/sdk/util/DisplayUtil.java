/*
 * Converts dp to pixels using the display density and reads the screen size in pixels from the
 * resources' display metrics.
 */
package com.game.sdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** 屏幕尺寸与 dp/px 换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds instead of truncating: 3 dp at density 1.5 is 4.5, plus 0.5 is 5.0,
        // which casts to 5 rather than 4.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getDimensionPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
