// Stand-in for the ReYun tracking SDK (not served). The attribution service is not here: once
// started (logged, tag "Tracking"), it answers the attribution listener with a JSON made from
// what it was started with.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tracking {
    private static IAttributionQueryListener sListener;

    public static void setAttributionQueryListener(IAttributionQueryListener listener) {
        sListener = listener;
    }

    public static void initWithKeyAndChannelId(Application application, String appKey,
            String channelId) {
        Log.i("Tracking", "init " + appKey + " " + channelId);
        if (sListener == null) {
            return;
        }
        try {
            JSONObject attribution = new JSONObject();
            attribution.put("appKey", appKey);
            attribution.put("channel", channelId);
            attribution.put("packageName", application.getPackageName());
            sListener.onComplete(attribution);
        } catch (JSONException e) {
            Log.e("Tracking", e.getMessage());
        }
    }

    public static void exitSdk() {
        sListener = null;
    }

    public interface IAttributionQueryListener {
        void onComplete(JSONObject attribution);
    }
}
