package com.talriren.color.number.anime.cn;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the app, with Robolectric as its Android host: the manifest's application, then
 * the launcher activity, as Android starts them. It prints what the screen shows, taps Allow,
 * answers the permission request and prints the screen that opens next.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

  @Test public void start() throws Exception {
    PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    Intent launch = pm.getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
    Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

    PopupWindow pop = null;
    for (int i = 0; i < 200 && pop == null; i++) {
      Thread.sleep(50);
      shadowOf(Looper.getMainLooper()).idle();
      pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
    System.out.println("== " + splash.getClass().getSimpleName() + " shows:");
    print(pop.getContentView(), "  ");

    System.out.println("== tap Allow");
    pop.getContentView().findViewById(R.id.btn_allow).performClick();
    String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
    System.out.println("== permission request " + String.join(", ", asked) + ": granted");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    splash.onRequestPermissionsResult(101, asked, new int[] {PackageManager.PERMISSION_GRANTED});

    Intent next = shadowOf(splash).getNextStartedActivity();
    Activity main = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
        .setup().get();
    System.out.println("== " + main.getClass().getSimpleName() + " shows:");
    print(main.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
  }

  private static void print(View view, String indent) {
    if (view.getVisibility() != View.VISIBLE) return;
    String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
    String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
    System.out.println(indent + view.getClass().getSimpleName() + id + text);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
    }
  }
}
