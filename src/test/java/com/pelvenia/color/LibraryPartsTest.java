package com.pelvenia.color;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvenia.color.paint.cn.R;
import com.pelvenia.color.paint.cn.view.PermissionAccessPop;
import com.pelvenia.color.paintdk.cn.thirdparty.PddHelper;
import com.pelvenia.color.paintdk.cn.unuse.CircleFinishView;
import com.pelvenia.color.paintdk.cn.unuse.CircleImageView;
import com.pelvenia.color.paintdk.cn.unuse.GridItemDecoration;
import com.pelvenia.color.paintdk.cn.unuse.ImageViewToolBrush;
import com.pelvenia.color.paintdk.cn.unuse.ImgInfoProgressView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
  private Activity activity;

  @Before public void launch() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
  }

  @Test public void accessPopTellsAllowRejectAndOpensItsTwoPages() {
    List<String> told = new ArrayList<>();
    PermissionAccessPop pop = new PermissionAccessPop(activity);
    pop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
      @Override public void onClickAllow() {
        told.add("allow");
      }

      @Override public void onClickReject() {
        told.add("reject");
      }
    });
    pop.getContentView().findViewById(R.id.btn_allow).performClick();
    pop.getContentView().findViewById(R.id.tv_reject).performClick();
    assertEquals(List.of("allow", "reject"), told);

    TextView content = pop.getContentView().findViewById(R.id.tv_content);
    Spanned text = (Spanned) content.getText();
    ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
    assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
    links[0].onClick(content);
    assertEquals("http://files.example/policy/privacy_policy.htm",
        shadowOf(activity).getNextStartedActivity().getDataString());
    links[1].onClick(content);
    assertEquals("http://files.example/policy/service_policy.htm",
        shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test public void bothPermissionUtilsCheckRequestAndName() {
    assertTrue(com.talriren.color.number.anime.cn.utility.PermissionUtil.isHaveDeniedPermissions(activity));
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_PHONE_STATE);
    assertFalse(com.talriren.color.number.anime.cn.utility.PermissionUtil.isHaveDeniedPermissions(activity));
    com.talriren.color.number.anime.cn.utility.PermissionUtil.requestPermissions(activity);
    assertArrayEquals(new String[] {READ_PHONE_STATE},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    assertEquals("需要读取手机状态权限才可以继续哦",
        com.talriren.color.number.anime.cn.utility.PermissionUtil.getMappingText(READ_PHONE_STATE));
    assertEquals("需要才可以继续哦",
        com.talriren.color.number.anime.cn.utility.PermissionUtil.getMappingText("other"));

    assertTrue(com.pelvenia.color.paint.cn.utility.PermissionUtil.isHaveDeniedPermissions(activity));
    com.pelvenia.color.paint.cn.utility.PermissionUtil.requestPermissions(activity);
    assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    assertEquals("需要存储权限才可以继续哦",
        com.pelvenia.color.paint.cn.utility.PermissionUtil.getMappingText(WRITE_EXTERNAL_STORAGE));
    assertEquals("需要位置权限才可以继续哦",
        com.pelvenia.color.paint.cn.utility.PermissionUtil.getMappingText(ACCESS_FINE_LOCATION));
    assertEquals("需要才可以继续哦",
        com.pelvenia.color.paint.cn.utility.PermissionUtil.getMappingText("other"));
  }

  @Test public void bothSpfUtilsShareTheConsentFlagAndPddWorksWithoutItsSdk() {
    assertFalse(com.talriren.color.number.anime.cn.thirdparty.SPFUtils.getShowPermission(activity));
    com.pelvenia.color.paintdk.cn.thirdparty.SPFUtils.setShowPermission(activity, true);
    assertTrue(com.talriren.color.number.anime.cn.thirdparty.SPFUtils.getShowPermission(activity));
    com.talriren.color.number.anime.cn.thirdparty.SPFUtils.setOppoHasAdjust(activity, true);
    assertTrue(com.talriren.color.number.anime.cn.thirdparty.SPFUtils.getOppoHasAdjust(activity));

    PddHelper.getInstance().checkPddExist(activity.getApplication(), true);
    PddHelper.getInstance().reportRegisterEvent("uid", true);
    PddHelper.getInstance().reportPurchaseEvent("order", 600L, true);
  }

  @Test public void circleFinishViewRunsThreeAnimationsThenTellsItsListener() {
    ShadowChoreographer.setFrameDelay(Duration.ofMillis(17));
    CircleFinishView view = new CircleFinishView(activity);
    activity.setContentView(view, new ViewGroup.LayoutParams(200, 300));
    shadowOf(Looper.getMainLooper()).idle();
    view.setData("1", Color.RED, "2", Color.BLUE);
    boolean[] ended = {false};
    view.showAlphaAnimation(() -> ended[0] = true);
    assertFalse(ended[0]);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
    assertTrue(ended[0]);
    Canvas canvas = new Canvas();
    view.draw(canvas);
    assertEquals("2", shadowOf(canvas).getDrawnTextEvent(0).text);
  }

  @Test public void circleImageViewTakesTouchesAndColourRules() {
    CircleImageView view = new CircleImageView(activity);
    assertTrue(view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
    assertTrue(view.isLightColor(Color.WHITE));
    assertTrue(view.isLightColor(Color.YELLOW));
    assertFalse(view.isLightColor(Color.RED));
    assertFalse(view.isLightColor(Color.BLACK));

    float[] hsv = new float[3];
    Color.colorToHSV(view.getProgressColor(Color.HSVToColor(new float[] {120f, 0.5f, 0.3f})), hsv);
    assertEquals(0.9f, hsv[2], 0.01f);
    Color.colorToHSV(view.getProgressColor(Color.HSVToColor(new float[] {120f, 0.5f, 0.5f})), hsv);
    assertEquals(0.3f, hsv[2], 0.01f);
    Color.colorToHSV(view.getBorderColor(Color.HSVToColor(new float[] {120f, 0.5f, 0.9f})), hsv);
    assertEquals(0.8f, hsv[1], 0.01f);
    assertEquals(0.4f, hsv[2], 0.01f);
    Color.colorToHSV(view.getBorderColor(Color.HSVToColor(new float[] {120f, 0.9f, 0.5f})), hsv);
    assertEquals(0.6f, hsv[1], 0.01f);
    assertEquals(0.8f, hsv[2], 0.01f);
  }

  @Test public void gridDecorationSpacesColumnsAndSkipsTheHeader() {
    RecyclerView list = new RecyclerView(activity);
    list.setLayoutManager(new GridLayoutManager(activity, 3));
    list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
      @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return new RecyclerView.ViewHolder(new FrameLayout(activity)) {
        };
      }

      @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      }

      @Override public int getItemCount() {
        return 5;
      }
    });
    activity.setContentView(list, new ViewGroup.LayoutParams(300, 300));
    shadowOf(Looper.getMainLooper()).idle();

    GridItemDecoration header = new GridItemDecoration(3, 30, true);
    GridItemDecoration plain = new GridItemDecoration(3, 30);
    int[][] withHeader = {{0, 0}, {0, 20}, {10, 10}, {20, 0}, {0, 20}};
    int[][] without = {{0, 20}, {10, 10}, {20, 0}, {0, 20}, {10, 10}};
    for (int i = 0; i < 5; i++) {
      Rect rect = new Rect();
      header.getItemOffsets(rect, list.getChildAt(i), list, new RecyclerView.State());
      assertArrayEquals(withHeader[i], new int[] {rect.left, rect.right});
      rect = new Rect();
      plain.getItemOffsets(rect, list.getChildAt(i), list, new RecyclerView.State());
      assertArrayEquals(without[i], new int[] {rect.left, rect.right});
    }
  }

  @Test public void toolBrushSweepsItsBorderOnlyWhenShown() {
    ImageViewToolBrush brush = new ImageViewToolBrush(activity);
    brush.layout(0, 0, 100, 100);
    brush.setSweepAngle(0.5f);
    Canvas hidden = new Canvas();
    brush.draw(hidden);
    assertEquals(0, shadowOf(hidden).getArcPaintHistoryCount());

    brush.setShowBorder(true);
    Canvas shown = new Canvas();
    brush.draw(shown);
    assertEquals(180f, shadowOf(shown).getDrawnArc(0).sweepAngle, 0f);
    assertEquals(0.5f, brush.getSweepAngleRatio(), 0f);
  }

  @Test public void progressViewTakesOnlyZeroToOne() {
    ImgInfoProgressView view = new ImgInfoProgressView(activity);
    view.layout(0, 0, 100, 100);
    view.setPaintProgress(0.25f);
    view.setPaintProgress(1.5f);
    view.setPaintProgress(-0.1f);
    view.setPaintProgress(Float.NaN);
    Canvas canvas = new Canvas();
    view.draw(canvas);
    assertEquals(90f, shadowOf(canvas).getDrawnArc(0).sweepAngle, 0.01f);
  }
}
