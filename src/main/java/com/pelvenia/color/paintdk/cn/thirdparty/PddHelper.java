/*
 * Bridges to an optional reporting library that is located and started at runtime through
 * reflection, so the app runs whether or not that library is on the classpath. checkPddExist must
 * run first: it calls the library's static init, caches its two report methods and sets the shared
 * flag. Until that succeeds, both report calls do nothing. Reports are forwarded as static calls,
 * and any failure during a call is swallowed.
 */
package com.pelvenia.color.paintdk.cn.thirdparty;

import android.app.Application;

import java.lang.reflect.Method;

public class PddHelper {
  private Method registerMethod;
  private Method purchaseMethod;
  private boolean isPddExist;

  /**
   * Created eagerly when the class loads, so getInstance never returns null.
   */
  private static PddHelper sPddHelper = new PddHelper();

  public static PddHelper getInstance() {
    return sPddHelper;
  }

  public void checkPddExist(Application application, boolean isDebug) {
    try {
      Class<?> pddConfigClass = Class.forName("com.picfun.pinduoduo.PddConfig");
      //初始化
      Method initMethod =
          pddConfigClass.getMethod("init", Application.class, boolean.class);
      initMethod.invoke(null, application, isDebug);

      registerMethod = pddConfigClass.getMethod("reportRegister", String.class, boolean.class);
      purchaseMethod = pddConfigClass.getMethod("reportPurchase", String.class, long.class, boolean.class);
      // Set only after init and both lookups succeed; any exception on the way, such as the class
      // or a method being absent, lands in the catch and leaves reporting off.
      isPddExist = true;
    } catch (Exception e) {
      isPddExist = false;
    }
  }

  public void reportRegisterEvent (String uid_hash, boolean isFirstSend) {
    if (isPddExist) {
      invokeMethod(null, registerMethod, uid_hash, isFirstSend);
    }
  }

  public void reportPurchaseEvent (String id_hash, long amount, boolean isFirstSend) {
    if (isPddExist) {
      invokeMethod(null, purchaseMethod, id_hash, amount, isFirstSend);
    }
  }

  /**
   * A null instance makes Method.invoke call the static method; the varargs array is spread as its
   * parameters, so args must match the looked-up signature in count and order.
   */
  private void invokeMethod(Object instance, Method method, Object... args) {
    try {
      method.invoke(instance, args);
    } catch (Exception e) {
      printLog(e.getMessage());
    }
  }

  private void printLog(Object msg) {
  }
}
