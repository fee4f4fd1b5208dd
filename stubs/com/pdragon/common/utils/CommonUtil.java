/*
 * Stand-in for the host's common utility library, which no registry serves: only the members that
 * this library calls.
 */
package com.pdragon.common.utils;

import android.content.Context;

public class CommonUtil {
    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
