package com.priletec.ads;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.adjust.sdk.oaid.AdjustOaid;
import com.talriren.color.number.anime.cn.thirdparty.PddHelper;
import com.priletec.analytics.Analytics;

public class KKApplication extends Application {
    private static KKApplication sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        //MultiDex
        MultiDex.install(this);
        //OAID
        AdjustOaid.readOaid(this);
        //ThinkingData
        Analytics.instance().initThinkingData(this, "YOUR_THINKING_APP_ID");
        //Adjust
        String adjustChannel = "";
        // channelName is never null here, so equals cannot throw; any channel not listed below
        // leaves adjustChannel empty.
        String channelName = getChannelName(this, "CHANNEL_NAME");
        if (channelName.equals("taptap")) {
            adjustChannel = "sogz9co";
        } else if (channelName.equals("huawei")) {
            adjustChannel = "v1f2hsf";
        } else if (channelName.equals("oppo")) {
            adjustChannel = "9z05bos";
        } else if (channelName.equals("vivo")) {
            adjustChannel = "u2slb77";
        } else if (channelName.equals("yingyongbao")) {
            adjustChannel = "iwnr8d6";
        } else if (channelName.equals("xiaomi")) {
            adjustChannel = "v93e403";
        } else if (channelName.equals("baidu")) {
            adjustChannel = "e7ioy2e";
        }
        // Runs after the channel lookup because the resolved adjustChannel is passed as the last
        // argument.
        Analytics.instance().initAdjustInChina(this, "YOUR_ADJUST_APP_TOKEN",
                1L, 913426359L, 1361530367L, 1011927333L,
                320090280L, adjustChannel);
        //PDD
        PddHelper.getInstance().checkPddExist(this, false);
    }

    /**
     * True once the Unity game has saved its values on this device: Unity keeps them in the
     * shared preferences file named after the application id.
     */
    public static boolean hasUnityGameDb() {
        return !sInstance.getSharedPreferences(sInstance.getPackageName() + ".v2.playerprefs",
                MODE_PRIVATE).getAll().isEmpty();
    }

    /**
     * Starts the SDKs that wait for the user's consent.
     */
    public static void initSdk() {
        Analytics.instance().initReYun(sInstance, "YOUR_REYUN_APP_KEY",
                getChannelName(sInstance, "CHANNEL_NAME"));
    }

    /**
     * Reads a string meta-data entry of this app; returns an empty string, never null, when the
     * key is absent, not a string, or the lookup throws.
     */
    public static String getChannelName(Context ctx, String key) {
        String channelName = "";
        PackageManager packageManager = ctx.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            // missing meta-data entry falls back to an empty channel
            channelName = applicationInfo.metaData.getString(key, "");
            return channelName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }
}
