package com.talriren.color.number.anime.cn.utility;

import static com.talriren.color.number.anime.cn.Host.channel;
import static com.talriren.color.number.anime.cn.Host.install;
import static com.talriren.color.number.anime.cn.Host.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.talriren.color.number.anime.cn.BuildConfig;
import com.talriren.color.number.anime.cn.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdChannelUtilTest {
  private UnityPlayerActivity game;

  @Before public void launch() {
    game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
  }

  private Intent marketPage() {
    Intent intent = started(game);
    assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, intent.getDataString());
    return intent;
  }

  @Test public void shopStoreAndReviewOpenTheMarketPage() {
    // An empty package falls back to the channel's store, while a given package is used as is.
    game.startShop("");
    assertEquals("com.oppo.market", marketPage().getPackage());
    game.startShop("com.huawei.appmarket");
    assertEquals("com.huawei.appmarket", marketPage().getPackage());

    // checkStore maps a name to its package only when that store is installed, and
    // startStoreReview then targets it. checkPlatformMarket targets the channel's store only once
    // it is installed and otherwise leaves the package unset.
    install("com.bbk.appstore");
    assertEquals("com.bbk.appstore", game.checkStore("vivo"));

    game.startStoreReview();
    assertEquals("com.bbk.appstore", marketPage().getPackage());
    AdChannelUtil.checkPlatformMarket(game);
    assertNull(marketPage().getPackage());
    install("com.oppo.market");
    AdChannelUtil.checkPlatformMarket(game);
    assertEquals("com.oppo.market", marketPage().getPackage());
  }

  /**
   * Names are matched exactly with no trimming, so " vivo" misses. The first installed match wins,
   * and an empty string means no match.
   */
  @Test public void checkStoreTakesTheFirstInstalledOfACommaList() {
    install("com.bbk.appstore");
    install("com.xiaomi.market");
    assertEquals("com.bbk.appstore", game.checkStore("oppo,vivo,xiaomi"));
    assertEquals("com.xiaomi.market", game.checkStore("nokia,xiaomi"));
    assertEquals("", game.checkStore("oppo"));
    assertEquals("", game.checkStore("oppo, vivo"));
    assertEquals("", game.checkStore(""));
  }

  /**
   * With no store installed the review intent has no package. getExistAppShop returns the first
   * installed store in its own list order, not install order. channel() changes the preferred
   * store, and an unknown channel leaves the package unset.
   */
  @Test public void reviewFallsBackToTheFirstInstalledStoreInListOrder() {
    game.startStoreReview();
    assertNull(marketPage().getPackage());
    install("com.taptap");
    install("com.xiaomi.market");
    assertEquals("com.xiaomi.market", AdChannelUtil.getExistAppShop(game));
    install("com.huawei.appmarket");
    game.startStoreReview();
    assertEquals("com.huawei.appmarket", marketPage().getPackage());
    channel("taptap");
    game.startStoreReview();
    assertEquals("com.taptap", marketPage().getPackage());
    channel("unknown");
    game.startShop("");
    assertNull(marketPage().getPackage());
  }
}
