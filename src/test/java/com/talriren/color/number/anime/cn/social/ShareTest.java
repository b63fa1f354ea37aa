/*
 * Checks the share flow from the game's startShare through ShareUtil to QQShareActivity, which
 * builds the request for the QQ app, reads its result and reports a code and message to the
 * listener ShareUtil holds. Before each test, listen() installs a listener that appends "code msg"
 * to results. Tests build QQShareActivity directly with a shareInfo JSON extra and answer its
 * for-result start by hand.
 */
package com.talriren.color.number.anime.cn.social;

import static com.talriren.color.number.anime.cn.Host.install;
import static com.talriren.color.number.anime.cn.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talriren.color.number.anime.cn.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
  /**
   * Single-quoted JSON; tests swap the app value to send the share to WeChat, the QQ zone or a
   * target that is not handled.
   */
  private static final String QQ = "{'app':'qq','type':'image','path':'file:///sdcard/pic.png',"
      + "'title':'T','desc':'D','content':'C'}";
  private final List<String> results = new ArrayList<>();

  @Before public void listen() {
    // startShare keeps the listener before it reads the JSON.
    ShareUtil.startShare(RuntimeEnvironment.getApplication(), "",
        (code, msg) -> results.add(code + " " + msg));
  }

  /**
   * Builds and sets up QQShareActivity with the given JSON as its shareInfo extra, which is when
   * it makes its share attempt.
   */
  private QQShareActivity share(String json) {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), QQShareActivity.class);
    return Robolectric.buildActivity(QQShareActivity.class, intent.putExtra("shareInfo", json))
        .setup().get();
  }

  @Test public void startShareGoesToWeChatOrQQAndToastsAFailedShare() {
    // Without the needed app, startShare toasts a message and starts nothing.
    UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    game.startShare(QQ.replace("'qq'", "'wechat'"));
    assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    game.startShare(QQ);
    assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());
    assertNull(started(game));

    // With QQ installed, a qq_zone share moves to QQShareActivity and passes the JSON through
    // unchanged.
    install("com.tencent.mobileqq");
    game.startShare(QQ.replace("'qq'", "'qq_zone'"));
    Intent hop = started(game);
    assertEquals(QQShareActivity.class.getName(), hop.getComponent().getClassName());
    assertEquals(QQ.replace("'qq'", "'qq_zone'"), hop.getStringExtra("shareInfo"));

    // The main looper is idled before each toast is read. Code 0 leaves the last toast in place,
    // while a non-zero code toasts the message.
    ShareUtil.disposeShareResult(0, "onComplete");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("请安装QQ", ShadowToast.getTextOfLatestToast());
    ShareUtil.disposeShareResult(1, "denied");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("denied", ShadowToast.getTextOfLatestToast());
  }

  /**
   * Unparseable JSON and JSON lacking the fields a share needs start nothing, toast nothing and
   * call no listener.
   */
  @Test public void badJsonSharesNothing() {
    Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    install("com.tencent.mobileqq");
    ShareUtil.startShare(game, "{not json", (code, msg) -> results.add("told"));
    ShareUtil.startShare(game, "{'app':'qq'}", (code, msg) -> results.add("told"));
    assertNull(started(game));
    assertNull(ShadowToast.getLatestToast());
    assertTrue(results.isEmpty());
  }

  @Test public void qqShareHandsTheImageToQQAndReportsItsAnswer() {
    QQShareActivity hop = share(QQ);
    IntentForResult toQQ = shadowOf(hop).getNextStartedActivityForResult();
    assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());
    assertEquals("/sdcard/pic.png", toQQ.intent.getStringExtra("imageLocalUrl"));
    assertEquals("D", toQQ.intent.getStringExtra("summary"));
    assertEquals(5, toQQ.intent.getIntExtra("req_type", 0));
    shadowOf(hop).receiveResult(toQQ.intent, Activity.RESULT_OK, new Intent());
    assertTrue(hop.isFinishing());

    // A qq_zone share uses req_type 3 and passes the path in an imageUrl list.
    QQShareActivity zone = share(QQ.replace("'qq'", "'qq_zone'"));
    IntentForResult toZone = shadowOf(zone).getNextStartedActivityForResult();
    assertEquals(3, toZone.intent.getIntExtra("req_type", 0));
    assertEquals("/sdcard/pic.png", toZone.intent.getStringArrayListExtra("imageUrl").get(0));
    shadowOf(zone).receiveResult(toZone.intent, Activity.RESULT_CANCELED, null);

    // OK maps to 0 onComplete, CANCELED to 2 onCancel and any other code to 1 with the error text,
    // in the order the answers arrive.
    QQShareActivity failed = share(QQ);
    shadowOf(failed).receiveResult(
        shadowOf(failed).getNextStartedActivityForResult().intent, 7, null);
    assertEquals(List.of("0 onComplete", "2 onCancel", "1 QQ answered 7"), results);
  }

  @Test public void qqShareClosesItself300msAfterResumeWithoutAnAnswer() {
    // A target that is not handled starts nothing, and the activity finishes itself 300 ms after
    // resume (checked at 100 ms, then at 300 ms) without reporting a result.
    QQShareActivity hop = share(QQ.replace("'qq'", "'weibo'"));
    assertNull(shadowOf(hop).getNextStartedActivityForResult());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    assertFalse(hop.isFinishing());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertTrue(hop.isFinishing());
    assertTrue(results.isEmpty());
  }

  @Test public void qqShareWithoutOrWithBrokenInfoSharesNothing() {
    // An empty shareInfo finishes at once, while info lacking required fields neither starts QQ
    // nor finishes, even a second later.
    assertTrue(share("").isFinishing());
    QQShareActivity missing = share("{'app':'qq','path':'/p.png'}");
    assertNull(shadowOf(missing).getNextStartedActivityForResult());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(missing.isFinishing());
    assertTrue(results.isEmpty());
  }
}
