/*
 * Shows a permission consent popup at startup when needed, then hands off to the Unity activity.
 * On Android 6.0 and later, a stored SPFUtils flag skips straight to startMain. Otherwise a
 * permission config is fetched over HTTP on a background thread and passed to the access popup, or
 * null is passed on any failure. On the popup, allowing stores the flag, and each path from there
 * that goes on ends in initDelaySdk, a result-1 analytics event and startMain; rejecting only
 * finishes. Below Android 6.0 the SDK is initialised and the game started at once.
 */
package com.talriren.color.number.anime.cn;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.talriren.color.number.anime.cn.thirdparty.PermissionConfig;
import com.talriren.color.number.anime.cn.thirdparty.SPFUtils;
import com.talriren.color.number.anime.cn.utility.PermissionUtil;
import com.talriren.color.number.anime.cn.view.PermissionAccessPop;
import com.talriren.color.number.anime.cn.view.PermissionHintPop;
import com.priletec.ads.KKApplication;
import com.priletec.analytics.Analytics;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

  View root;
  private PermissionAccessPop mPermissionAccessPop;
  private PermissionHintPop mPermissionHintPop;
  /**
   * Read by the hint popup's listener to choose between asking for permissions again and opening
   * the app settings page; nothing in this class changes it from true.
   */
  private boolean mIsHaveShouldShowRequestPermissionRationale = true;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    root = findViewById(R.id.unity_root);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!SPFUtils.getShowPermission(this)) {
        getPermissionConfig();
      } else {
        startMain();
      }
      mPermissionHintPop = new PermissionHintPop(this);
      mPermissionHintPop.setClickListener(() -> {
        if (mIsHaveShouldShowRequestPermissionRationale) {
          PermissionUtil.requestPermissions(SplashActivity.this);
        } else {
          startSettingPage();
        }
      });
    } else {
      initDelaySdk();
      startMain();
    }
  }

  private void initDelaySdk() {
    // initSdk runs only when hasUnityGameDb returns false.
    if (!KKApplication.hasUnityGameDb()) {
      KKApplication.initSdk();
    }
  }

  private void getPermissionConfig() {
    // The network call runs off the main thread. The popup is still built on this thread, but only
    // shown through root.post below.
    new Thread(()-> {
      HttpURLConnection con = null;
      try {
        URL url = new URL("https://cdn.example/colorpaint/res3/zh_android/promission_config.json");

        con = (HttpURLConnection) url.openConnection();
        // Only the connect timeout is set. A non-200 response or any exception still shows the
        // popup, with a null config.
        con.setConnectTimeout(3000);
        con.setRequestMethod("GET");

        final int code = con.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
          InputStream is = con.getInputStream();
          PermissionConfig config = new Gson().fromJson(new InputStreamReader(is), PermissionConfig.class);
          showPermissionPop(config);
        } else {
          showPermissionPop(null);
        }
      } catch (Exception e) {
        showPermissionPop(null);
        e.printStackTrace();
      } finally {
        if (con != null) con.disconnect();
      }
    }).start();
  }

  private void showPermissionPop(PermissionConfig config) {
    mPermissionAccessPop = new PermissionAccessPop(this, config);
    mPermissionAccessPop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
      @Override public void onClickAllow() {
        // The flag is saved before any permission request, so later launches skip the popup even
        // if the request is then answered with a denial.
        SPFUtils.setShowPermission(SplashActivity.this, true);
        // The runtime request is made only when READ_PHONE_STATE is not yet granted and the device
        // brand is not "google". Otherwise the flow continues at once.
        if (ContextCompat.checkSelfPermission(SplashActivity.this,
            Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED
            && !"google".equalsIgnoreCase(Build.BRAND)) {
          PermissionUtil.requestPermissions(SplashActivity.this);
        } else {
          if (mPermissionAccessPop != null) mPermissionAccessPop.dismiss();
          initDelaySdk();
          reportEvent(1);
          startMain();
        }
      }

      @Override public void onClickReject() {
        if (mPermissionAccessPop != null) mPermissionAccessPop.dismiss();
        // Reject does not save the flag, so the popup appears again on the next launch.
        finish();
      }
    });
    // Posting to root moves the showAtLocation call onto the main thread, because this method is
    // called from the download thread.
    root.post(() -> mPermissionAccessPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0));
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // grantResults is not checked, so the game starts and result 1 is reported whether the user
    // granted or denied.
    if (requestCode == PermissionUtil.PERMISSIONS_REQUEST_CODE) {
      if (mPermissionAccessPop != null) mPermissionAccessPop.dismiss();
      initDelaySdk();
      reportEvent(1);
      startMain();
    }
  }

  private void reportEvent(int result) {
    try {
      JSONObject attribute = new JSONObject();
      // Builds an attribute object such as {"result":1}. Failures are logged, not thrown.
      attribute.put("result", result);
      Analytics.instance().logThinkingDataEvent("SysAuthorize", attribute);
    } catch (Exception e) {
      Log.e("permission error", e.getMessage());
    }
  }

  private void startMain(){
    startActivity(new Intent(this, UnityPlayerActivity.class));
    // finish comes before the transition override, so the game fades in with no exit animation for
    // the splash.
    finish();
    overridePendingTransition(R.anim.alpha_in, 0);//淡入淡出
  }

  private void startSettingPage() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    // The splash closes after opening settings, so the user must relaunch the app to go on.
    finish();
  }

  public void logE(String tag, Object object) {
    // BuildConfig.DEBUG is false in this build, so these calls log nothing.
    if (BuildConfig.DEBUG)
      Log.e(tag, object + "==");
  }
}
