package com.priletec.ads;

/**
 * Ads side of the app. Keeps the latest ReYun attribution result for it.
 */
public class AdController {
    private static final AdController sInstance = new AdController();

    private String mReYunResult;

    public static AdController instance() {
        return sInstance;
    }

    public void setReYunResult(String json) {
        mReYunResult = json;
    }

    public String getReYunResult() {
        return mReYunResult;
    }
}
