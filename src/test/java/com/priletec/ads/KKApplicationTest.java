package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustFactory;
import com.adjust.sdk.AdjustInstance;
import com.adjust.sdk.IActivityHandler;
import com.adjust.sdk.Logger;
import com.priletec.analytics.Analytics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KKApplicationTest {

  @Test public void startUpReadsTheChannelAndStartsTheSdks() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertEquals("oppo", KKApplication.getChannelName(app, "CHANNEL_NAME"));
    assertEquals("", KKApplication.getChannelName(app, "MISSING"));
    Analytics.instance().logThinkingDataEvent("Open", new JSONObject().put("n", 1));
    assertTrue(ShadowLog.getLogsForTag("ThinkingData").stream()
        .anyMatch(item -> item.msg.equals("YOUR_THINKING_APP_ID Open {\"n\":1}")));

    // Adjust refuses the placeholder app token, and it would need INTERNET granted.
    List<String> errors = new ArrayList<>();
    AdjustFactory.setLogger(new Logger() {
      @Override public void error(String message, Object... parameters) {
        errors.add(String.format(message, parameters));
      }
    });
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    Adjust.setOfflineMode(true);
    app.onCreate();
    assertTrue(errors.contains("Malformed App Token 'YOUR_ADJUST_APP_TOKEN'"));

    // A well-formed token starts it, with the channel's tracker, in China, with the app secret.
    Analytics.instance().initAdjustInChina(app, "abcdefghijkl", 1L, 913426359L, 1361530367L,
        1011927333L, 320090280L, "9z05bos");
    Field handler = AdjustInstance.class.getDeclaredField("activityHandler");
    handler.setAccessible(true);
    AdjustConfig config =
        ((IActivityHandler) handler.get(Adjust.getDefaultInstance())).getAdjustConfig();
    assertEquals("9z05bos", config.defaultTracker);
    assertEquals(AdjustConfig.URL_STRATEGY_CHINA, config.urlStrategy);
    assertEquals("1", config.secretId);
  }
}
