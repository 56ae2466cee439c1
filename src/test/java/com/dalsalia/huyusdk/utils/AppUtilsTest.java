/*
 * Robolectric tests for AppUtils' device queries: the installed-app list, the running-process
 * names and the battery status. Each test loads known data into a Robolectric shadow (the package
 * manager, the activity manager or a sticky battery broadcast) and compares AppUtils' result
 * against it, so no test depends on the real machine.
 */
package com.dalsalia.huyusdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;

import com.dalsalia.huyusdk.bean.AppBean;
import com.dalsalia.huyusdk.bean.BatteryStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The flags value, 0 or FLAG_SYSTEM, is what the list test uses to mark a package as a user
     * app or a system app.
     */
    private static PackageInfo packageInfo(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void appListLeavesSystemPackagesOutAndIsNullWhenNoneAreListed() {
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(packageInfo("com.example.game", 0));
        // FLAG_SYSTEM marks the settings package as a system one, which the test expects
        // getAppList to leave out.
        packageManager.installPackage(packageInfo("com.android.settings", ApplicationInfo.FLAG_SYSTEM));
        List<AppBean> apps = AppUtils.getAppList(app);
        assertTrue(apps.contains(new AppBean("com.example.game")));
        assertFalse(apps.contains(new AppBean("com.android.settings")));

        // Removes every installed package, including the app under test, to reach the empty case;
        // the test then expects null, not an empty list.
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            packageManager.removePackage(info.packageName);
        }
        assertNull(AppUtils.getAppList(app));
    }

    @Test
    public void runningAppListGivesTheProcessNames() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.game";
        // The shadow reports exactly this one process, so the expected list holds one name.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
        assertEquals(List.of("com.example.game"), AppUtils.getRunningAppList(app));
    }

    @Test
    public void batteryStatusComesFromTheStickyIntentAndIsUnknownWithoutOne() {
        // No battery broadcast has been sent yet, so there is no sticky intent and every field is
        // expected to be -1.
        assertEquals(new BatteryStatus(-1, -1, -1, -1, -1), AppUtils.getCurrentBatteryStatus(app));
        // A sticky broadcast is kept after sending, so the next getCurrentBatteryStatus call can
        // read it.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        // The expected order maps status to isOnline, plugged to chargeMethod and health to
        // chargeHealth, then level 45 to currentPower and scale 100 to maxPower.
        assertEquals(new BatteryStatus(BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB,
                BatteryManager.BATTERY_HEALTH_GOOD, 45, 100), AppUtils.getCurrentBatteryStatus(app));
    }
}
