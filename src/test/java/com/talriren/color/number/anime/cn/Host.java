package com.talriren.color.number.anime.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Test helper: what the stand-ins logged, the device's other apps, started activities. */
public final class Host {

  public static List<String> logs(String tag) {
    return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
  }

  public static void install(String packageName) {
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
  }

  public static Intent started(Activity activity) {
    return shadowOf(activity).getNextStartedActivity();
  }

  public static void channel(String name) {
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
        .getInternalMutablePackageInfo(BuildConfig.APPLICATION_ID)
        .applicationInfo.metaData.putString("CHANNEL_NAME", name);
  }
}
