// Stand-in for the pay mediation SDK (not served). Billing is a service that is not here: every
// payment answers unpaid. The WeChat check goes through the real WeChat SDK.
package com.picfun.paymediation;

import android.app.Activity;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayManager {
    public static final int PAY_FAILED = 1;

    public static boolean checkWeChatInstall(Context context) {
        return WXAPIFactory.createWXAPI(context, null, true).isWXAppInstalled();
    }

    public static void startPayNew(PayType payType, Activity activity, String extraData,
            OnPayResult onPayResult) {
        onPayResult.onPayResultListener(PAY_FAILED);
    }
}
