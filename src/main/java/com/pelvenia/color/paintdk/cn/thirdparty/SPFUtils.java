/*
 * Stores and reads one boolean flag in a private preferences file named by FILE_NAME, through two
 * static helpers that share the same lookup.
 */
package com.pelvenia.color.paintdk.cn.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

public class SPFUtils {
  private final static String FILE_NAME = "USER_PROPERTY_FILE";
  public static final String SHOW_PERMISSION = "show_permission";

  private static SharedPreferences getSharedPreferences(Context context) {
    // Uses the application context, so every caller gets the same file whatever context it passes.
    return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
  }

  public static boolean getShowPermission(Context context) {
    // Reads false until setShowPermission has stored a value.
    return getSharedPreferences(context).getBoolean(SHOW_PERMISSION, false);
  }

  public static void setShowPermission(Context context, boolean isShow) {
    // apply writes to disk in the background and returns without reporting failure.
    getSharedPreferences(context).edit().putBoolean(SHOW_PERMISSION, isShow).apply();
  }
}
