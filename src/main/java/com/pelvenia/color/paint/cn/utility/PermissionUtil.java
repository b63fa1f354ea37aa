/*
 * Checks three runtime permissions (storage write, phone state, fine location) against an activity
 * and collects the denied ones in a shared static list, then asks the system for exactly those in
 * one request. isHaveDeniedPermissions must run before requestPermissions, because the request
 * reads the list that the check fills. getMappingText turns one of the three permission names into
 * a Chinese prompt.
 */
package com.pelvenia.color.paint.cn.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：用于判断权限是否被授予
 */

public class PermissionUtil
{
	private static final String PERMISSION_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
	private static final String PERMISSION_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
	private static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
	public final static int PERMISSIONS_REQUEST_CODE = 101;
	/**
	 * Public, static and mutable, so any caller can change it between the check and the request.
	 */
	public static List<String> permissionList = new ArrayList<>();

	/**
	 * 确认自己App是否有某个权限
	 *
	 * @return true if permissions has being denied before
	 */
	public static boolean isHaveDeniedPermissions(Activity activity)
	{
		// Cleared first so the list holds only the current denials; without it, permissions
		// granted since an earlier check would be requested again.
		permissionList.clear();
		//获取读写权限
		int permissionResult = ContextCompat.checkSelfPermission(activity, PERMISSION_EXTERNAL_STORAGE);
		if (permissionResult == PackageManager.PERMISSION_DENIED)
		{
			permissionList.add(PERMISSION_EXTERNAL_STORAGE);
		}

		//获取手机状态权限
		permissionResult = ContextCompat.checkSelfPermission(activity, PERMISSION_PHONE_STATE);
		if (permissionResult == PackageManager.PERMISSION_DENIED)
		{
			permissionList.add(PERMISSION_PHONE_STATE);
		}

		//获取位置权限
		permissionResult = ContextCompat.checkSelfPermission(activity, PERMISSION_FINE_LOCATION);
		if (permissionResult == PackageManager.PERMISSION_DENIED)
		{
			permissionList.add(PERMISSION_FINE_LOCATION);
		}

		if (permissionList.size() > 0)
		{
			return true;
		}
		return false;
	}

	public static void requestPermissions(Activity activity)
	{
		if (permissionList.size() > 0)
		{
			// The grant results come back to the activity's onRequestPermissionsResult with
			// request code 101.
			ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
		}
	}

	public static String getMappingText(String permission)
	{
		String result = "";
		// A switch on a String throws NullPointerException for null. Any other permission leaves
		// result empty.
		switch (permission)
		{
			case PERMISSION_EXTERNAL_STORAGE:
				result = "存储权限";
				break;
			case PERMISSION_PHONE_STATE:
				result = "读取手机状态权限";
				break;
			case PERMISSION_FINE_LOCATION:
				result = "位置权限";
				break;
		}
		// For example, the location permission gives "需要位置权限才可以继续哦".
		return String.format("需要%s才可以继续哦", result);
	}
}
