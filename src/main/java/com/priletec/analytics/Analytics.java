package com.priletec.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.reyun.tracking.sdk.Tracking;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * ThinkingData, Adjust and ReYun tracking behind one singleton.
 */
public class Analytics {
    private static final Analytics sInstance = new Analytics();

    private ThinkingAnalyticsSDK mThinkingData;
    private AdsReYunCallback mReYunCallback;
    private String mReYunResult;

    public static Analytics instance() {
        return sInstance;
    }

    public void initThinkingData(Context context, String appId) {
        mThinkingData = ThinkingAnalyticsSDK.sharedInstance(context, appId);
    }

    public void logThinkingDataEvent(String event, JSONObject properties) {
        if (mThinkingData != null) {
            mThinkingData.track(event, properties);
        }
    }

    /**
     * Starts Adjust with the app secret and the China URL strategy. An empty defaultTracker leaves
     * Adjust's own default. No activity calls Adjust's onResume / onPause, so the application's
     * activity callbacks do.
     */
    public void initAdjustInChina(Application application, String appToken, long secretId,
            long info1, long info2, long info3, long info4, String defaultTracker) {
        AdjustConfig config = new AdjustConfig(application, appToken,
                AdjustConfig.ENVIRONMENT_PRODUCTION);
        config.setAppSecret(secretId, info1, info2, info3, info4);
        if (!TextUtils.isEmpty(defaultTracker)) {
            config.setDefaultTracker(defaultTracker);
        }
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) {
                Adjust.onResume();
            }

            @Override public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Starts ReYun tracking. Its attribution answer reaches the registered callback, or the one
     * registered later when none is yet.
     */
    public void initReYun(Application application, String appKey, String channel) {
        Tracking.setAttributionQueryListener(attribution -> {
            mReYunResult = attribution.toString();
            if (mReYunCallback != null) {
                mReYunCallback.onReYunResult(mReYunResult);
            }
        });
        Tracking.initWithKeyAndChannelId(application, appKey, channel);
    }

    public void setReYunCallback(AdsReYunCallback callback) {
        mReYunCallback = callback;
        if (callback != null && mReYunResult != null) {
            callback.onReYunResult(mReYunResult);
        }
    }

    public interface AdsReYunCallback {
        void onReYunResult(String json);
    }
}
