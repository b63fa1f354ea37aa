// Stand-in for the pay mediation SDK's (not served) pay types.
package com.picfun.paymediation;

public enum PayType {
    WECHAT("wechat"),
    ALIPAY("alipay");

    private final String mName;

    PayType(String name) {
        mName = name;
    }

    /**
     * The name that the game passes for this pay type.
     */
    public String getString() {
        return mName;
    }
}
