package com.talriren.color.number.anime.cn.tencent;

public interface QQLogInListener {
    /**
     * @param status "success", "error" or "cancel"
     * @param res    the QQ SDK's response JSON on success, else ""
     */
    void onLoginResult(String status, String message, String res);
}
