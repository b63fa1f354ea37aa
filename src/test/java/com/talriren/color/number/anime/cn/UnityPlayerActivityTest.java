/*
 * Drives UnityPlayerActivity under Robolectric and checks what each bridge call sends to the
 * embedded player, to the game's message log and to started intents, reading both through the Host
 * helpers. The activity and controller fields come from launch, so each test starts with a freshly
 * built and set-up activity. Tests that need an incoming intent or a second activity build their
 * own. Calls whose results appear only after main-looper work are followed by idle() before views,
 * toasts or started intents are read.
 */
package com.talriren.color.number.anime.cn;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.talriren.color.number.anime.cn.Host.install;
import static com.talriren.color.number.anime.cn.Host.logs;
import static com.talriren.color.number.anime.cn.Host.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.priletec.ads.AdController;
import com.priletec.ads.KKApplication;
import com.talriren.color.number.anime.cn.mc.WebViewActivity;
import com.talriren.color.number.anime.cn.social.ShareUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
  /**
   * Kept so a test can drive later lifecycle steps (pause, resume, stop, destroy) on the same
   * instance that launch created.
   */
  private ActivityController<UnityPlayerActivity> controller;
  private UnityPlayerActivity activity;

  @Before public void launch() {
    controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    activity = controller.get();
  }

  /**
   * Runs every task already queued on the paused main looper; without it, toasts, spinner
   * visibility and intents produced by posted work would not be visible to the assertions yet.
   */
  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test public void hostsThePlayerAndForwardsLifecycleAndInput() {
    // The layout must hold the player as the first child of unity_root, and the purchase spinner
    // must start hidden.
    ViewGroup root = activity.findViewById(R.id.unity_root);
    assertTrue(root.getChildAt(0) instanceof UnityPlayer);
    assertEquals(View.GONE, activity.findViewById(R.id.purchase_pb).getVisibility());

    // Clearing the log first makes the index-based checks count only entries from these calls.
    // Entry 4 (counting from 0) is already the second lowMemory and entry 6 is the key event. So
    // the two lowMemory lines come from onLowMemory and only one of the two trim calls.
    ShadowLog.clear();
    controller.pause().resume();
    activity.onWindowFocusChanged(false);
    activity.onConfigurationChanged(new Configuration());
    activity.onLowMemory();
    activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_RUNNING_CRITICAL);
    activity.onTrimMemory(UnityPlayerActivity.TRIM_MEMORY_UI_HIDDEN);
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    assertEquals(Arrays.asList("pause", "resume", "windowFocusChanged false",
        "configurationChanged 0", "lowMemory", "lowMemory"), logs("UnityPlayer").subList(0, 6));
    // Key and touch events are expected to be injected into the player in dispatch order, as
    // entries 6 and 7.
    assertTrue(logs("UnityPlayer").get(6).startsWith("injectEvent KeyEvent { action=ACTION_DOWN"));
    assertTrue(logs("UnityPlayer").get(7).startsWith("injectEvent MotionEvent { action=ACTION_DOWN"));

    // Unloading the player is expected to move the task to the back rather than finish it, and
    // destroying the activity must leave destroy as the player's last logged call.
    activity.onUnityPlayerUnloaded();
    assertTrue(shadowOf(activity).isTaskMovedToBack());
    controller.pause().stop().destroy();
    assertEquals("destroy", logs("UnityPlayer").get(logs("UnityPlayer").size() - 1));
  }

  @Test public void loginsAnswerUnity() {
    // The first QQ login runs with QQ absent and the second with it installed. Per the expected
    // log they answer LoginFailed -1 and LoginFailed error, while the WeChat login answers
    // GameRoot weChatLogin with an uninstalled message.
    activity.qqLogin();
    install("com.tencent.mobileqq");
    activity.qqLogin();
    activity.WechatLogin();
    assertEquals(Arrays.asList("AdsManager LoginFailed -1", "AdsManager LoginFailed error",
        "GameRoot weChatLogin {\"msg\":\"uninstalled\",\"data\":\"\"}"), logs("Unity"));

    // Douyin authorization needs a launchable activity, so the package gets a MAIN/LAUNCHER
    // filter. DouYinLogin and getDouyinAuthData differ in the state they send, and only the auth
    // request is checked for the wider scope list.
    ComponentName douyin = new ComponentName("com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.Main");
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    shadowOf(activity.getPackageManager()).addActivityIfNotPresent(douyin);
    shadowOf(activity.getPackageManager()).addIntentFilterForActivity(douyin, launcher);
    activity.DouYinLogin();
    assertEquals("user_info", started(activity).getStringExtra("state"));
    activity.getDouyinAuthData();
    Intent auth = started(activity);
    assertEquals("auth_code", auth.getStringExtra("state"));
    assertEquals("user_info,video.data,item.comment", auth.getStringExtra("scope"));
  }

  @Test public void installChecksAndUrlScheme() {
    // With nothing installed, every check returns 0 except CheckPayInstall for alipay, which
    // already returns 1. An unknown pay type such as card gives 0, and openUrlScheme starts
    // nothing for an absent package.
    assertEquals(0, activity.checkWXInstall());
    assertEquals(0, activity.checkQQInstall());
    assertEquals(0, activity.checkDyInstall());
    assertEquals(0, activity.CheckPayInstall("WeChat", ""));
    assertEquals(1, activity.CheckPayInstall("alipay", ""));
    assertEquals(0, activity.CheckPayInstall("card", ""));
    assertEquals(0, activity.openUrlScheme("com.other.app", "other://open"));
    assertNull(started(activity));

    // Once the packages are installed, the QQ and Douyin checks give 1 and openUrlScheme starts a
    // view of the given scheme URI.
    install("com.tencent.mobileqq");
    install("com.ss.android.ugc.aweme");
    install("com.other.app");
    assertEquals(1, activity.checkQQInstall());
    assertEquals(1, activity.checkDyInstall());
    assertEquals(1, activity.openUrlScheme("com.other.app", "other://open"));
    assertEquals(Uri.parse("other://open"), started(activity).getData());
  }

  @Test public void startWebShowsThePageUnderItsTitle() {
    // idle() runs any work startWeb queued on the main looper before the started intent is read.
    // That intent then builds a real WebViewActivity to prove both the title and the URL arrive.
    activity.startWeb("https://example.com/help", "Help");
    idle();
    Intent intent = started(activity);
    assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
    WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    assertEquals("Help", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    WebView page = web.findViewById(R.id.web_view);
    assertEquals("https://example.com/help", shadowOf(page).getLastLoadedUrl());
  }

  @Test public void joinQQGroupOpensTheGroupOrSaysWhy() {
    // The group key is URL-encoded inside the started intent's data, so k=KEY123 shows as
    // k%3DKEY123; no toast means the start went through.
    activity.joinQQGroup("KEY123");
    idle();
    assertTrue(started(activity).getDataString().endsWith("k%3DKEY123"));
    assertNull(ShadowToast.getLatestToast());

    // checkActivities(true) makes starting an intent that nothing resolves throw, and the activity
    // is expected to turn that into the toast instead of crashing.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    activity.joinQQGroup("KEY123");
    idle();
    assertEquals("未安装qq或安装的版本不支持", ShadowToast.getTextOfLatestToast());
  }

  @Test public void deepLinkOfColorbynumberIsHandedOutOnce() {
    // Only links whose host is colorbynumber, matched without regard to case, are kept, and
    // getWebLinkData hands a link out once and then returns an empty string.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("paint://colorbynumber/pic?id=7"));
    activity = Robolectric.buildActivity(UnityPlayerActivity.class, link).setup().get();
    assertEquals("paint://colorbynumber/pic?id=7", activity.getWebLinkData());
    assertEquals("", activity.getWebLinkData());

    ActivityController<UnityPlayerActivity> other = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    // A link with another host is dropped, and a later intent without data does not clear a kept
    // link, so the mixed-case link survives the ACTION_MAIN intent.
    other.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("paint://elsewhere/pic?id=8")));
    assertEquals("", other.get().getWebLinkData());
    other.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("paint://ColorByNumber/pic?id=9")));
    other.newIntent(new Intent(Intent.ACTION_MAIN));
    assertEquals("paint://ColorByNumber/pic?id=9", other.get().getWebLinkData());
  }

  @Test public void payAnswersUnityAndTheSpinnerHides() {
    View spinner = activity.findViewById(R.id.purchase_pb);
    // A wechat payment ends with the spinner hidden and one PurchaseCallback message carrying the
    // code the pay listener answered, here 1.
    activity.startPay("wechat", "{\"sku\":\"gems\"}");
    idle();
    assertEquals(View.GONE, spinner.getVisibility());
    assertEquals(Arrays.asList("AdsManager PurchaseCallback 1"), logs("Unity"));

    // An unknown pay type leaves the spinner shown and sends nothing; the next resume hides it,
    // and the message count stays at one.
    activity.startPay("card", "");
    idle();
    assertEquals(View.VISIBLE, spinner.getVisibility());
    controller.pause().resume();
    idle();
    assertEquals(View.GONE, spinner.getVisibility());
    assertEquals(1, logs("Unity").size());
  }

  /**
   * Writes a three-byte file into the cache directory so the save tests can compare the copied
   * bytes exactly.
   */
  private File picture(String name) throws Exception {
    File file = new File(activity.getCacheDir(), name);
    Files.write(file.toPath(), new byte[] {1, 2, 3});
    return file;
  }

  @Test public void saveToAlbumInsertsIntoMediaStoreOnce() throws Exception {
    String path = picture("pic.png").getPath();
    // Saving the same path twice must insert only one MediaStore row, the second call reusing the
    // entry recorded in ShareUtil.mSharePath, while each call still reports 0 to the game.
    activity.saveToAlbum("GameRoot", "OnSaved", activity, path, 0);
    activity.saveToAlbum("GameRoot", "OnSaved", activity, path, 0);
    String entry = ShareUtil.mSharePath.get(path);
    assertTrue(String.valueOf(entry).startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
    assertArrayEquals(new byte[] {1, 2, 3}, activity.getContentResolver().openInputStream(Uri.parse(entry)).readAllBytes());
    assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    assertEquals(Arrays.asList("GameRoot OnSaved 0", "GameRoot OnSaved 0"), logs("Unity"));

    // Type 1 saves as video, so the entry lands under the video collection instead of images.
    String video = picture("clip.mp4").getPath();
    activity.saveToAlbum("GameRoot", "OnSaved", activity, video, 1);
    String clip = ShareUtil.mSharePath.get(video);
    assertTrue(String.valueOf(clip).startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/"));
    assertArrayEquals(new byte[] {1, 2, 3}, activity.getContentResolver().openInputStream(Uri.parse(clip)).readAllBytes());
  }

  @Test public void saveToAlbumV2AsksForStorageThenSaves() throws Exception {
    String path = picture("pic.png").getPath();
    // Without the storage permission the static saveToAlbumV2 only requests it and reports
    // nothing; once the permission is granted, the same call saves and reports 0.
    UnityPlayerActivity.saveToAlbumV2("GameRoot", "OnSaved", activity, path, 0);
    assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    assertTrue(logs("Unity").isEmpty());

    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
    UnityPlayerActivity.saveToAlbumV2("GameRoot", "OnSaved", activity, path, 0);
    assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
    assertEquals(Arrays.asList("GameRoot OnSaved 0"), logs("Unity"));
  }

  @Test public void saveToAlbumBelowApi29CopiesAndScansOrReportsTwo() throws Exception {
    // SDK_INT is forced to 28 to take the path below API 29 and restored in finally so later tests
    // see the real level. On that path the file is copied to the external storage root under its
    // own name and scanned with its MIME type, and a missing source reports 2.
    int sdk = Build.VERSION.SDK_INT;
    ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
    try {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
      activity.saveToAlbum("GameRoot", "OnSaved", activity, picture("pic.png").getPath(), 0);
      File copy = new File(Environment.getExternalStorageDirectory(), "pic.png");
      assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
      assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
      assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("image/png"));

      activity.saveToAlbum("GameRoot", "OnSaved", activity, "/missing/clip.mp4", 1);
      assertEquals(Arrays.asList("GameRoot OnSaved 0", "GameRoot OnSaved 2"), logs("Unity"));
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }
  }

  @Test public void sendEmailAndSettingsPage() {
    // sendEmail wraps a mailto intent carrying subject and text in a chooser, and startSettingPage
    // opens this app's details screen through a package: URI.
    activity.sendEmail("help@example.com", "Hi", "Body");
    Intent chooser = started(activity);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Uri.parse("mailto:help@example.com"), mail.getData());
    assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));

    activity.startSettingPage();
    Intent settings = started(activity);
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    assertEquals(Uri.parse("package:" + BuildConfig.APPLICATION_ID), settings.getData());
  }

  @Test public void reYunResultReachesTheAdController() {
    // The result is cleared first so the assertion proves initSdk produced it; the attribution
    // JSON must carry the channel value asserted below.
    AdController.instance().setReYunResult(null);
    KKApplication.initSdk();
    String json = AdController.instance().getReYunResult();
    assertTrue(json, json.contains("\"channel\":\"oppo\""));
  }
}
