package com.talriren.color.number.anime.cn;

import static android.Manifest.permission.READ_PHONE_STATE;
import static com.talriren.color.number.anime.cn.Host.channel;
import static com.talriren.color.number.anime.cn.Host.logs;
import static com.talriren.color.number.anime.cn.Host.started;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriren.color.number.anime.cn.thirdparty.SPFUtils;
import com.talriren.color.number.anime.cn.view.PermissionHintPop;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
  /** The permission config that this test serves; null: the fetch fails, as offline. */
  private static volatile String servedConfig;

  @BeforeClass public static void serveConfig() {
    try {
      URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
        @Override protected URLConnection openConnection(URL url) {
          return new HttpURLConnection(url) {
            @Override public int getResponseCode() throws IOException {
              if (servedConfig == null) throw new IOException("offline");
              return HTTP_OK;
            }

            @Override public InputStream getInputStream() {
              return new ByteArrayInputStream(servedConfig.getBytes(StandardCharsets.UTF_8));
            }

            @Override public void connect() {
            }

            @Override public void disconnect() {
            }

            @Override public boolean usingProxy() {
              return false;
            }
          };
        }
      });
    } catch (Error alreadySet) {
      // set by an earlier class of this JVM
    }
  }

  private SplashActivity splash;

  private PopupWindow launch(String config) throws InterruptedException {
    servedConfig = config;
    Application app = RuntimeEnvironment.getApplication();
    PopupWindow before = shadowOf(app).getLatestPopupWindow();
    splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    for (int i = 0; i < 100 && shadowOf(app).getLatestPopupWindow() == before; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    return shadowOf(app).getLatestPopupWindow();
  }

  private static View view(PopupWindow pop, int id) {
    return pop.getContentView().findViewById(id);
  }

  private static void clickLink(PopupWindow pop, int index) {
    TextView content = (TextView) view(pop, R.id.tv_content);
    Spanned text = (Spanned) content.getText();
    text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(content);
  }

  @Test public void firstLaunchAllowAsksPhoneStateThenOpensTheGame() throws Exception {
    PopupWindow pop = launch(null);
    assertTrue(pop.isShowing());
    assertEquals(View.GONE, view(pop, R.id.tv_reject).getVisibility());

    view(pop, R.id.btn_allow).performClick();
    assertTrue(SPFUtils.getShowPermission(splash));
    PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
    assertEquals(101, request.requestCode);
    assertArrayEquals(new String[] {READ_PHONE_STATE}, request.requestedPermissions);

    splash.onRequestPermissionsResult(101, request.requestedPermissions,
        new int[] {PackageManager.PERMISSION_DENIED});
    assertFalse(pop.isShowing());
    assertEquals("init YOUR_REYUN_APP_KEY oppo", logs("Tracking").get(0));
    assertTrue(logs("ThinkingData").contains("YOUR_THINKING_APP_ID SysAuthorize {\"result\":1}"));
    assertEquals(UnityPlayerActivity.class.getName(), started(splash).getComponent().getClassName());
    assertEquals(R.anim.alpha_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
    assertTrue(splash.isFinishing());
  }

  @Test public void allowWithPhoneStateGrantedAndAUnityGameDbSkipsTheRequestAndTheSdks() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
    RuntimeEnvironment.getApplication()
        .getSharedPreferences(BuildConfig.APPLICATION_ID + ".v2.playerprefs", 0)
        .edit().putInt("level", 3).commit();
    PopupWindow pop = launch(null);
    view(pop, R.id.btn_allow).performClick();
    assertNull(shadowOf(splash).getLastRequestedPermission());
    assertTrue(logs("Tracking").isEmpty());
    assertTrue(logs("ThinkingData").contains("YOUR_THINKING_APP_ID SysAuthorize {\"result\":1}"));
    assertEquals(UnityPlayerActivity.class.getName(), started(splash).getComponent().getClassName());
  }

  @Test public void onlyRequest101ActsOnThePermissionResult() throws Exception {
    launch(null);
    splash.onRequestPermissionsResult(7, new String[] {READ_PHONE_STATE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    assertNull(started(splash));
    assertFalse(splash.isFinishing());
  }

  @Test public void configWithPromissionOneOffersRejectThatCloses() throws Exception {
    PopupWindow pop = launch("{\"promission\":1}");
    TextView reject = (TextView) view(pop, R.id.tv_reject);
    assertEquals(View.VISIBLE, reject.getVisibility());
    assertEquals("拒绝并退出", reject.getText().toString());
    assertEquals("同意并继续", ((TextView) view(pop, R.id.btn_allow)).getText().toString());

    reject.performClick();
    assertFalse(pop.isShowing());
    assertTrue(splash.isFinishing());
    assertNull(started(splash));
  }

  @Test public void douyinAndKuaishouChannelsNeverOfferReject() throws Exception {
    for (String name : new String[] {"douyin", "tq_kuaishou"}) {
      channel(name);
      PopupWindow pop = launch("{\"promission\":1}");
      assertEquals(View.GONE, view(pop, R.id.tv_reject).getVisibility());
      pop.dismiss();
    }
  }

  @Test public void laterLaunchGoesStraightToTheGame() throws Exception {
    SPFUtils.setShowPermission(RuntimeEnvironment.getApplication(), true);
    assertNull(launch(null));
    assertEquals(UnityPlayerActivity.class.getName(), started(splash).getComponent().getClassName());
  }

  @Test public void consentLinksOpenThePagesOfTheChannel() throws Exception {
    PopupWindow pop = launch(null);
    clickLink(pop, 0);
    assertEquals("http://cdn.example/docs/Privacy_policy_cn.html", started(splash).getDataString());
    clickLink(pop, 1);
    assertEquals("http://cdn.example/docs/Terms_of_use_cn.htm", started(splash).getDataString());
    channel("huawei");
    clickLink(pop, 0);
    assertEquals("http://cdn.example/docs/Privacy_policy_huawei.html", started(splash).getDataString());
  }

  @Test public void antiAddictionPanelOpensAndCloses() throws Exception {
    PopupWindow pop = launch(null);
    View panel = view(pop, R.id.rl_fcm_tp);
    assertEquals(View.GONE, panel.getVisibility());
    view(pop, R.id.iv_fcm_tips).performClick();
    assertEquals(View.VISIBLE, panel.getVisibility());
    view(pop, R.id.iv_fcm_close).performClick();
    assertEquals(View.GONE, panel.getVisibility());
  }

  @Test public void hintPopKnowDismissesAndTellsItsListener() throws Exception {
    launch(null);
    boolean[] told = {false};
    PermissionHintPop hint = new PermissionHintPop(splash);
    hint.setClickListener(() -> told[0] = true);
    hint.showAtLocation((View) splash.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    hint.getContentView().findViewById(R.id.tv_permission_know).performClick();
    assertFalse(hint.isShowing());
    assertTrue(told[0]);
  }
}
