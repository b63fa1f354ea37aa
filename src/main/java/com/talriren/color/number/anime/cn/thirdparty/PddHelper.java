/*
 * Looks up a config class by name at runtime, calls its static init method and caches two static
 * reporting methods. This lets registration and purchase events be forwarded without a
 * compile-time dependency. checkPddExist must run before the report methods. Until it succeeds,
 * isPddExist stays false and each report call returns without doing anything. One shared instance
 * holds the cached methods and the flag.
 */
package com.talriren.color.number.anime.cn.thirdparty;

import android.app.Application;

import java.lang.reflect.Method;

public class PddHelper {

    private Method purchaseMethod;

    private Method registerMethod;

    private static PddHelper sPddHelper = new PddHelper();

    public static PddHelper getInstance() {
        return sPddHelper;
    }

    private boolean isPddExist;

    /**
     * Any failure, from a missing class to init throwing, leaves isPddExist false, though init may
     * already have run when a later getMethod call fails.
     */
    public void checkPddExist(Application application, boolean isDebug) {
        try {
            Class<?> configCls = Class.forName("com.picfun.pinduoduo.PddConfig");
            Method init = configCls.getMethod("init", Application.class, boolean.class);
            init.invoke(null, application, isDebug);
            registerMethod = configCls.getMethod("reportRegister", String.class, boolean.class);
            purchaseMethod = configCls.getMethod("reportPurchase", String.class, long.class, boolean.class);

            isPddExist = true;
        } catch (Exception e) {
            isPddExist = false;
        }
    }

    public void reportRegisterEvent(String openId, boolean register) {
        if (isPddExist) {
            invokeMethod(null, registerMethod, openId, register);
        }
    }

    public void reportPurchaseEvent(String orderId, long amount, boolean isNewUser) {
        if (isPddExist) {
            invokeMethod(null, purchaseMethod, orderId, amount, isNewUser);
        }
    }


    private void printLog(Object l) {
    }

    /**
     * The methods are static, so a null instance is passed, and any exception from invoke is
     * caught so reporting never throws to callers.
     */
    private void invokeMethod(Object instance, Method method, Object... objects) {
        try {
            method.invoke(instance, objects);
        } catch (Exception e) {
            printLog(e.getMessage());
        }
    }
}
