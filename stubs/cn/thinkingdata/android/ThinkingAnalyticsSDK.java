// Stand-in for the ThinkingData analytics SDK (not served): it sends nothing and writes each
// tracked event with its properties to the log, tag "ThinkingData".
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private final String mAppId;

    private ThinkingAnalyticsSDK(String appId) {
        mAppId = appId;
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String appId) {
        return new ThinkingAnalyticsSDK(appId);
    }

    public void track(String eventName, JSONObject properties) {
        Log.i("ThinkingData", mAppId + " " + eventName + " " + properties);
    }
}
