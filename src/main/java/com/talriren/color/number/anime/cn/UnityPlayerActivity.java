/*
 * Hosts the Unity player view, forwards the activity lifecycle and input events to it, and exposes
 * public methods for login, sharing, payment, deep links, album saving and store pages. Results go
 * back to the game through UnitySendMessage to objects such as "AdsManager" and "GameRoot".
 * mHandler is bound to the main looper, so view updates made from SDK callbacks run on the UI
 * thread. The purchase progress bar is shown by startPay and hidden by onPayResultListener or
 * onResume. A deep link URI captured by disposeDeepLink is handed out once through getWebLinkData.
 */
package com.talriren.color.number.anime.cn;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.talriren.color.number.anime.cn.mc.WebViewActivity;
import com.talriren.color.number.anime.cn.social.ShareUtil;
import com.talriren.color.number.anime.cn.tencent.QQLogInListener;
import com.talriren.color.number.anime.cn.tencent.QQUtil;
import com.talriren.color.number.anime.cn.utility.AdChannelUtil;
import com.picfun.WeChatUtil;
import com.picfun.paymediation.OnPayResult;
import com.picfun.paymediation.PayManager;
import com.picfun.paymediation.PayType;
import com.reyun.tracking.sdk.Tracking;
import com.priletec.ads.AdController;
import com.priletec.analytics.Analytics;
import com.priletec.tools.CommonUtils;
import com.priletec.tools.FileUtils;
import com.priletec.tools.SingleMediaScanner;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

public class UnityPlayerActivity extends Activity implements OnPayResult,
    IUnityPlayerLifecycleEvents , Analytics.AdsReYunCallback {
  /**
   * Created in onCreate; each lifecycle and input override below dereferences it, so they depend
   * on onCreate having run.
   */
  protected UnityPlayer mUnityPlayer;
  /**
   * Returns the argument unchanged; subclasses may override it. The result is written back into
   * the "unity" extra before the player is built.
   */
  protected String updateUnityCommandLineArguments(String cmdLine) {
    return cmdLine;
  }
  private ProgressBar mPurchasePb;
  private Handler mHandler = new Handler(Looper.getMainLooper());
  protected void onCreate(Bundle savedInstanceState) {
    // Must come before setContentView, because Android rejects window features once content has
    // been added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    Analytics.instance().setReYunCallback(this);
    String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
    getIntent().putExtra("unity", cmdLine);

    setContentView(R.layout.activity_main);
    mPurchasePb = findViewById(R.id.purchase_pb);
    mUnityRoot = findViewById(R.id.unity_root);
    mUnityPlayer = new UnityPlayer(this, this);
    // Index 0 puts the player below the layout's other children, so the purchase progress bar
    // draws on top of it.
    mUnityRoot.addView(mUnityPlayer, 0);
    mUnityPlayer.requestFocus();
    disposeDeepLink();
  }

  //抖音登录
  public void DouYinLogin() {
    // Same scope as getDouyinAuthData; only the state value, "user_info" here and "auth_code"
    // there, tells the two requests apart.
    Authorization.Request request = new Authorization.Request();
    request.scope = "user_info,video.data,item.comment";
    request.state = "user_info";
    DouYinOpenApiFactory.create(this).authorize(request);
  }

  //抖音
  public int checkDyInstall() {
    // Returns an int flag, 1 installed and 0 not, like the other check methods.
    if (ShareUtil.isAppExist(this, "com.ss.android.ugc.aweme")) {
      return 1;
    } else {
      return 0;
    }
  }

  //打开scheme
  public int openUrlScheme(String packageName, String scheme) {
    // Checks that packageName is installed, but the VIEW intent goes to whichever app handles
    // scheme. It returns 1 only if startActivity did not throw, and 0 otherwise.
    if (ShareUtil.isAppExist(this, packageName)) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        startActivity(intent);
        return 1;
      } catch (Exception ex) {
        return 0;
      }
    } else {
      return 0;
    }
  }

  public void getDouyinAuthData() {
    Authorization.Request request = new Authorization.Request();
    request.scope = "user_info,video.data,item.comment";
    request.state = "auth_code";
    DouYinOpenApiFactory.create(this).authorize(request);
  }

  //微信
  public void WechatLogin() {
    WeChatUtil.weChatLogin(this, (msg, data) -> {
      // JSONObject.quote escapes both strings so the payload stays valid JSON; msg "ok" and data
      // a"b give {"msg":"ok","data":"a\"b"}.
      UnityPlayer.UnitySendMessage("GameRoot", "weChatLogin",
          "{\"msg\":" + JSONObject.quote(msg) + ",\"data\":" + JSONObject.quote(data) + "}");
    });
  }

  //qq
  public void qqLogin() {
    // Without the QQ app the SDK is never called and "-1" is sent as the failure. On success res
    // is forwarded; on failure the status string is.
    if (ShareUtil.isAppExist(this, "com.tencent.mobileqq")) {
      QQUtil.qqLoginIn(this, new QQLogInListener() {
        @Override public void onLoginResult(String status, String message, String res) {
          logE("DEV==qqLogin", status + "==" + message + "==" + res);
          if ("success".equals(status)) {
            UnityPlayer.UnitySendMessage("AdsManager",
                "LoginSucceeded", res);
          } else {
            UnityPlayer.UnitySendMessage("AdsManager",
                "LoginFailed", status);
          }
        }
      });
    } else {
      UnityPlayer.UnitySendMessage("AdsManager",
          "LoginFailed", "-1");
    }
  }

  @Override protected void onNewIntent(final Intent intent) {
    // Without setIntent, getIntent would still return the launch intent and disposeDeepLink would
    // re-read the old link.
    setIntent(intent);
    logE("DEV==deepLink", "onNewIntent");
    disposeDeepLink();
  }

  @Override protected void onDestroy() {
    // Pending handler posts are removed after the player is destroyed, so none touch views of the
    // finished activity.
    mUnityPlayer.destroy();
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
    Tracking.exitSdk();
  }

  @Override protected void onPause() {
    super.onPause();
    mUnityPlayer.pause();
  }

  @Override protected void onResume() {
    super.onResume();
    if (mPurchasePb != null) {
      // Hides a purchase bar still showing when the user comes back, for example from a payment
      // app that sent no result.
      if (mPurchasePb.getVisibility() == View.VISIBLE) {
        mHandler.post(() -> mPurchasePb.setVisibility(View.GONE));
      }
    }
    mUnityPlayer.resume();
  }

  @Override public void onLowMemory() {
    super.onLowMemory();
    mUnityPlayer.lowMemory();
  }

  @Override public void onTrimMemory(int level) {
    super.onTrimMemory(level);
    // Of the trim levels, only TRIM_MEMORY_RUNNING_CRITICAL is passed to Unity as low memory.
    if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
      mUnityPlayer.lowMemory();
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    mUnityPlayer.configurationChanged(newConfig);
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    mUnityPlayer.windowFocusChanged(hasFocus);
  }

  @Override public boolean dispatchKeyEvent(KeyEvent event) {
    // ACTION_MULTIPLE events go straight to Unity. Other key events take the normal dispatch,
    // which reaches onKeyDown and onKeyUp below, and those also inject into Unity.
    if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
      return mUnityPlayer.injectEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    return mUnityPlayer.injectEvent(event);
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    return mUnityPlayer.injectEvent(event);
  }

  @Override public boolean onTouchEvent(MotionEvent event) {
    return mUnityPlayer.injectEvent(event);
  }

  @Override public boolean onGenericMotionEvent(MotionEvent event) {
    return mUnityPlayer.injectEvent(event);
  }

  //==================================================================

  /**
   * 根据URL和标题打开网页页面(对外接口)
   */
  public void startWeb(String url, String title) {
    // Launching is posted to the main thread. Exceptions from it are caught and only logged when
    // DEBUG is on.
    mHandler.post(() -> {
      try {
        WebViewActivity.launch(UnityPlayerActivity.this, url, title);
      } catch (Exception e) {
        logE("Unity", e.getMessage());
      }
    });
  }

  public void startShop(String url) {
    AdChannelUtil.openShop(this, url);
  }

  public String checkStore(String url) {
    return AdChannelUtil.checkStore(this, url);
  }

  public void startStoreReview() {
    AdChannelUtil.checkStoreReview(this);
  }

  //点击了分享按钮
  public void startShare(String msg) {
    logE("DEV==share", msg);
    // A toast shows only when the share callback reports code 1, and it is posted to the main
    // thread.
    ShareUtil.startShare(this, msg, (i, msgStr) -> {
      if (i == 1) {
        mHandler.post(() -> Toast.makeText(UnityPlayerActivity.this,
            msgStr, Toast.LENGTH_LONG).show());
      }
    });
  }

  // 微信 安装标志：0 未安装，1 已安装
  public int checkWXInstall() {
    IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
    return wxapi.isWXAppInstalled() ? 1 : 0;
  }

  // qq 安装标志：0 未安装，1 已安装
  public int checkQQInstall() {
    return ShareUtil.isAppExist(this, "com.tencent.mobileqq") ? 1 : 0;
  }


  //加入QQ群
  public void joinQQGroup(String key) {
    logE("DEV==joinQQ", key);
    mHandler.post(() -> {
      // A false result from joinQQGroup shows a toast saying QQ is missing or too old.
      boolean res = QQUtil.joinQQGroup(UnityPlayerActivity.this, key);
      if (!res) {
        Toast.makeText(UnityPlayerActivity.this, "未安装qq或安装的版本不支持",
            Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Holds the last matching deep link as a full URI string. It is null until one arrives and ""
   * once taken.
   */
  private String mWebLinkData;
  //.deep link相关
  public void disposeDeepLink(){
    Intent intent = this.getIntent();
    String action = intent.getAction();
    Uri uri = intent.getData();
    // Only VIEW intents with data count. Any other intent leaves the stored link as it was.
    if (Intent.ACTION_VIEW.equalsIgnoreCase(action) && uri != null) {
      logE("DEV==deepLink==uri",uri.toString());
      String host = uri.getHost();
      // Only links whose host is "colorbynumber", compared ignoring case, are kept.
      if ("colorbynumber".equalsIgnoreCase(host)){
        mWebLinkData = uri.toString();
      }
    }
  }

  //获取deep link数据，取一次后清空
  public String getWebLinkData(){
    // Null and empty both return "". Otherwise the link is returned once and cleared, so a second
    // call gets "".
    if (TextUtils.isEmpty(mWebLinkData)) return "";
    String data = mWebLinkData;
    mWebLinkData = "";//被取走了，就清空掉
    return data;
  }

  //支付相关代码
  public int CheckPayInstall(String payType, String extraData) {
    //微信 安装标志：0 未安装，1 已安装
    if (payType.equalsIgnoreCase(PayType.WECHAT.getString())) {
      // The pay type is compared ignoring case against the PayType strings. Alipay always reports
      // 1, and any other type reports 0.
      return PayManager.checkWeChatInstall(this) ? 1 : 0;
    }
    //支付宝 安装标志： 1 已安装
    else if (payType.equalsIgnoreCase(PayType.ALIPAY.getString())) {
      return 1;
    }
    return 0;
  }

  public void startPay(String payType, String extraData) {
    try {
      logE("Unity", "startPay==" + payType + " " + extraData);
      // The progress bar is shown before the payment SDK is called; onPayResultListener or
      // onResume hides it.
      mHandler.post(() -> mPurchasePb.setVisibility(View.VISIBLE));
      if (payType.equalsIgnoreCase(PayType.WECHAT.getString())) {
        PayManager.startPayNew(PayType.WECHAT, this, extraData, this);
      } else if (payType.equalsIgnoreCase(PayType.ALIPAY.getString())) {
        PayManager.startPayNew(PayType.ALIPAY, this, extraData, this);
      }
    } catch (Exception ex) {
    }
  }

  @Override public void onPayResultListener(int code) {
    try {
      logE("Unity", "purchase code :" + code);
      // Hides the bar and passes the numeric result code, as a string, to
      // AdsManager.PurchaseCallback.
      mHandler.post(() -> mPurchasePb.setVisibility(View.GONE));
      UnityPlayer.UnitySendMessage("AdsManager",
          "PurchaseCallback", String.valueOf(code));
    } catch (Exception ex) {
    }
  }

  public void startSettingPage() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Unlike the splash version, this activity stays open after settings are launched.
    startActivity(intent);
  }

  //以下是相册相关代码
  private static void sendUnityMessage(String objectName, String methodName, String val) {
    // Empty names return without sending. Otherwise UnitySendMessage is looked up by reflection,
    // and any failure is dropped with no reply.
    if (objectName.length() == 0 || methodName.length() == 0) {
      return;
    }
    try {
      Class<?> classType = Class.forName("com.unity3d.player.UnityPlayer");
      Method method = classType.getMethod("UnitySendMessage", String.class, String.class, String.class);
      method.invoke(null, objectName, methodName, val);
    } catch (Exception e) {
      return;
    }
  }
  // 文件复制函数
  private static int copyFile(File src, File dst) {
    // Copies in 1 KB chunks until read returns 0 or less. It returns 0 on success and -1 on any
    // exception, and both streams are closed by try-with-resources.
    int length = 1024, n = 0;
    try (InputStream in = new FileInputStream(src);
        FileOutputStream out = new FileOutputStream(dst)) {
      byte[] buffer = new byte[length];
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
    } catch (Exception e) {
      return -1;
    }
    return 0;
  }
  //保存文件到相册 type 0--image 1--video
  public static void saveToAlbumV2(String objectName, String methodName, Context context, String path, int type) {
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      if (CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // A type other than 0 or 1 saves nothing and sends no reply.
        if (type == 0) {
          // image
          FileUtils.saveImage(context, new File(path));
          sendUnityMessage(objectName, methodName, "0");
        } else if (type == 1) {
          // video
          FileUtils.saveVideo(context, new File(path));
          sendUnityMessage(objectName, methodName, "0");
        }
      } else {
        CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    } else {
      boolean hasWritePermission =
          CommonUtils.checkPermission(context,
              Manifest.permission.WRITE_EXTERNAL_STORAGE);
      if (hasWritePermission) {
        // The copy goes to the root of external storage under the source's last path segment;
        // "/data/x/pic.png" becomes "<external>/pic.png".
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/"
            + Uri.parse(path).getLastPathSegment());
        File src = new File(path);
        ArrayList<String> dstPath = new ArrayList<>();
        ArrayList<String> types = new ArrayList<>();
        if (copyFile(src, file) == 0) {
          dstPath.add(file.getAbsolutePath());
          // Type 0 is scanned as image/png, and any other type as video/mp4.
          if (type == 0)
            types.add("image/png");
          else
            types.add("video/mp4");
          new SingleMediaScanner(context, dstPath, types).scanFile();
          sendUnityMessage(objectName, methodName, "0");
        } else {
          // Reply codes: "0" once the copy succeeds and the media scan starts, "2" when copyFile
          // returned -1.
          sendUnityMessage(objectName, methodName, "2");
        }
      } else {
        CommonUtils.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
      }
    }
  }
  public void saveToAlbum(String objectName, String methodName, Context context, String path, int type) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // On Android 10 and later, ShareUtil.mSharePath stores the album URI per source path, so the
      // same file is inserted only once. "0" is sent in either case.
      if (!ShareUtil.mSharePath.containsKey(path)) {
        String uri = ExtensionUtil.insert2Album(context, path);
        ShareUtil.mSharePath.put(path, uri);
      }
      UnityPlayer.UnitySendMessage(objectName, methodName, "0");
    } else {
      saveToAlbumV2(objectName, methodName, context, path, type);
    }
  }

  public void sendEmail(String recipient, String subject, String content) {
    // SENDTO with a mailto: URI lists only apps that handle email, and the chooser is titled in
    // Chinese.
    Intent intent = new Intent(Intent.ACTION_SENDTO);
    intent.setData(Uri.parse("mailto:" + recipient));
    intent.putExtra(Intent.EXTRA_SUBJECT,subject);
    intent.putExtra(Intent.EXTRA_TEXT,content);
    try {
      startActivity(Intent.createChooser(intent, "通过以下应用发送"));
    } catch (ActivityNotFoundException ex) {
      // Shown when no activity can handle the chooser intent.
      Toast.makeText(this,"请安装任意邮箱软件", 2).show();
    }
  }

  public void logE(String tag, Object object) {
    // Logs only when BuildConfig.DEBUG is true, which is false in this build.
    if (BuildConfig.DEBUG)
      Log.e(tag, object + "==");
  }

  private ViewGroup mUnityRoot;
  @Override public void onUnityPlayerUnloaded() {
    // When Unity unloads, the task is sent to the background instead of the activity being
    // finished.
    moveTaskToBack(true);
  }

  @Override public void onUnityPlayerQuitted() {
  }

  @Override public void onReYunResult(String json) {
    // Receives the tracking result through the callback registered in onCreate and passes the JSON
    // on to AdController.
    AdController.instance().setReYunResult(json);
  }
}
