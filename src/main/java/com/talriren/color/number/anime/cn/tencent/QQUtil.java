package com.talriren.color.number.anime.cn.tencent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQUtil {

    public static void qqLoginIn(Activity activity, QQLogInListener listener) {
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
        tencent.login(activity, "all", new IUiListener() {
            @Override public void onComplete(Object response) {
                listener.onLoginResult("success", "onComplete", String.valueOf(response));
            }

            @Override public void onError(UiError uiError) {
                listener.onLoginResult("error", uiError.errorMessage, "");
            }

            @Override public void onCancel() {
                listener.onLoginResult("cancel", "onCancel", "");
            }
        });
    }

    /**
     * Opens the QQ group for key in the QQ app. False when nothing can open it.
     */
    public static boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr"
                        + "%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
