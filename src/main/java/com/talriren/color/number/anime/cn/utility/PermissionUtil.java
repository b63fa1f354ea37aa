/*
 * Checks and requests the phone-state runtime permission through the AndroidX compat helpers, and
 * builds a user-facing message for a permission name. Both the check and the request rebuild the
 * shared static permissionList, so after either call it holds only what that call considered. The
 * request result arrives at the activity under PERMISSIONS_REQUEST_CODE.
 */
package com.talriren.color.number.anime.cn.utility;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :运行时权限
 */

public class PermissionUtil {
    private static final String PERMISSION_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final int PERMISSIONS_REQUEST_CODE = 101;
    public static List<String> permissionList = new ArrayList<>();

    /**
     * 检查是否有未授权的的权限
     * @param context
     * @return true 有未授权的权限 false 全部授权
     */
    public static boolean isHaveDeniedPermissions(Activity context) {
        // Clearing first stops entries from an earlier call from making the result true.
        permissionList.clear();
        if (ContextCompat.checkSelfPermission(context, PERMISSION_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            permissionList.add(PERMISSION_PHONE_STATE);
        }
        if (permissionList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * request permissions
     * @param activity activity
     */
    public static void requestPermissions(Activity activity) {
        permissionList.clear();
        // The permission is added unconditionally, so the request is made even when it is already
        // granted.
        permissionList.add(PERMISSION_PHONE_STATE);
        if (permissionList.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]),
                    PERMISSIONS_REQUEST_CODE);
        }
    }

    @NonNull
    public static String getMappingText(String id) {
        String type = "";
        // id must be non-null because a String switch throws NullPointerException on null. Any
        // other id leaves type empty, and the message is formatted with nothing in the
        // placeholder.
        switch (id) {
            case PERMISSION_PHONE_STATE:
                type = "读取手机状态权限";
                break;
        }
        return String.format("需要%s才可以继续哦", type);
    }
}
