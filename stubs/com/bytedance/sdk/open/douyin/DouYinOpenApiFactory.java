// Stand-in for the Douyin open SDK (not served). Douyin sign-in is a service that is not here:
// authorize hands the request to the Douyin app when it is installed and says whether it could.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class DouYinOpenApiFactory {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";

    public static DouYinOpenApi create(Activity activity) {
        return new DouYinOpenApi(activity);
    }

    public static class DouYinOpenApi {
        private final Activity mActivity;

        DouYinOpenApi(Activity activity) {
            mActivity = activity;
        }

        public boolean authorize(Authorization.Request request) {
            Intent intent = mActivity.getPackageManager().getLaunchIntentForPackage(DOUYIN_PACKAGE);
            if (intent == null) {
                return false;
            }
            intent.putExtra("scope", request.scope)
                    .putExtra("state", request.state)
                    .putExtra("callerPackage", mActivity.getPackageName());
            mActivity.startActivity(intent);
            return true;
        }
    }
}
