// Stand-in for the WeChat sign-in helper (not served). The WeChat check and the request go through
// the real WeChat SDK; the sign-in answer, which WeChat returns to an entry activity that is not
// here, is not awaited: the listener hears whether the request could be sent.
package com.picfun;

import android.app.Activity;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtil {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public static void weChatLogin(Activity activity, OnWeChatLoginListener listener) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        if (!api.isWXAppInstalled()) {
            listener.onLoginResult("uninstalled", "");
            return;
        }
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = activity.getPackageName();
        listener.onLoginResult(api.sendReq(req) ? "requested" : "failed", "");
    }

    public interface OnWeChatLoginListener {
        void onLoginResult(String msg, String data);
    }
}
