/*
 * Stores a permission-shown flag and an adjust flag in one app-private preferences file, each read
 * with a default of false so a fresh install reports false for both.
 */
package com.talriren.color.number.anime.cn.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFUtils {
    public static final String SHOW_PERMISSION = "show_permission";

    /**
     * Using the application context lets callers pass any context while all methods read and write
     * the same file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context
                .getApplicationContext()
                .getSharedPreferences("USER_PROPERTY_FILE", Context.MODE_PRIVATE);
    }

    public static boolean getShowPermission(Context context) {
        return getSharedPreferences(context).getBoolean(SHOW_PERMISSION, false);
    }

    /**
     * apply changes the in-memory value at once and writes to disk in the background, so a
     * following get sees the new value.
     */
    public static void setShowPermission(Context context, boolean hasShow) {
        getSharedPreferences(context)
                .edit()
                .putBoolean(SHOW_PERMISSION, hasShow)
                .apply();
    }

    public static boolean getOppoHasAdjust(Context context) {
        return getSharedPreferences(context).getBoolean("OppoHasAdjust", false);
    }

    public static void setOppoHasAdjust(Context context, boolean hasAdjust) {
        getSharedPreferences(context)
                .edit()
                .putBoolean("OppoHasAdjust", hasAdjust)
                .apply();
    }
}
