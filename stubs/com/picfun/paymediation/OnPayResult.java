// Stand-in for the pay mediation SDK's (not served) result listener.
package com.picfun.paymediation;

public interface OnPayResult {
    void onPayResultListener(int code);
}
