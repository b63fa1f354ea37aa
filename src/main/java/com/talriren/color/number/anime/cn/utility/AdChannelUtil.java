package com.talriren.color.number.anime.cn.utility;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;

public class AdChannelUtil {

    /**
     * Insertion order matters: getExistAppShop returns the first installed entry, so with two
     * stores installed the one put earlier wins.
     */
    public static LinkedHashMap<String, String> shopList = new LinkedHashMap<>();

    static {
        shopList.put("huawei","com.huawei.appmarket");
        shopList.put("oppo","com.oppo.market");
        shopList.put("vivo","com.bbk.appstore");
        shopList.put("xiaomi","com.xiaomi.market");
        shopList.put("yingyongbao","com.tencent.android.qqdownloader");
        shopList.put("baidu","com.baidu.appsearch");
        shopList.put("taptap","com.taptap");
    }

    public static void checkPlatformMarket(Context context) {
        try {
            String pkg = getPlatformChannelPkgName(context);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());

            if (checkAppInstalled(context, pkg)) {
                intent.setPackage(pkg);
            }
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * Unlike checkPlatformMarket, a missing channel store falls back to the first installed store
     * in shopList, and only if none is installed does the intent go unpinned.
     */
    public static void checkStoreReview(Context context) {
        try {
            String pkg = getPlatformChannelPkgName(context);
            if (!checkAppInstalled(context, pkg)) {
                pkg = "";
            }
            if (TextUtils.isEmpty(pkg)) {
                pkg = getExistAppShop(context);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());

            if (checkAppInstalled(context, pkg)) {
                intent.setPackage(pkg);
            }
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }catch (Exception e){

        }
    }

    public static String getExistAppShop(Context context) {
        for (String s : shopList.keySet()) {
            String pkg = shopList.get(s);
            if (checkAppInstalled(context, pkg)) {
                return pkg;
            }
        }

        return "";
    }

    /**
     * An unknown or absent channel gives an empty string, which checkAppInstalled treats as not
     * installed.
     */
    private static String getPlatformChannelPkgName(Context context) {
        String name = getAppChannelName(context);
        if (shopList.containsKey(name)) {
            return shopList.get(name);
        }
        return "";
    }

    private static String getPkgNameForShop(String shop) {
        if (shopList.containsKey(shop)) {
            return shopList.get(shop);
        }
        return "";
    }

    /**
     * Keys are tried in the given order. For example, with two comma-separated keys whose first
     * store is not installed, the second key's package is returned. Empty input, unknown keys or
     * no installed match give an empty string.
     */
    public static String checkStore(Context context, String shop) {
        if (TextUtils.isEmpty(shop)) {
            return "";
        }
        else if (shop.contains(",")) {
            String[] shops = shop.split(",");
            for (String s : shops) {
                String pkg = getPkgNameForShop(s);
                if (checkAppInstalled(context, pkg)) {
                    return pkg;
                }
            }
        }
        else {
            String pkg = getPkgNameForShop(shop);
            if (checkAppInstalled(context, pkg)) {
                return pkg;
            }
        }
        return "";
    }

    /**
     * shop is used directly as the intent's package, so callers pass a package name such as
     * checkStore's result, not a store key. An empty value falls back to the channel's store
     * package without an installed check.
     */
    public static void openShop(Context context,String shop) {
        try {
            if (TextUtils.isEmpty(shop)) {
                shop = getPlatformChannelPkgName(context);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            if (!TextUtils.isEmpty(shop)) {
                intent.setPackage(shop);
            }
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        }catch (Exception e){

        }
    }

    /**
     * packageName must be non-null because isEmpty runs before the try. A package counts only if
     * the lookup succeeds and the app is enabled.
     */
    private static boolean checkAppInstalled(Context context, String packageName) {
        if (packageName.isEmpty()) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            return applicationInfo.enabled;
        }catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns an empty string for a null context or a failed lookup, and null when metadata exists
     * but has no CHANNEL_NAME string.
     */
    private static String getAppChannelName(Context context) {
        if (context == null)

            return "";
        String metaValue = "";
        try {
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (null != pm) {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (applicationInfo.metaData != null) {
                    metaValue = applicationInfo.metaData.getString("CHANNEL_NAME");
                }
            }
        } catch (Exception e) {
        }
        return metaValue;

    }

}
