/*
 * Reads device state through Android system services: package names of installed non-system apps,
 * names of running processes, and a snapshot of the battery's charge state. Each function is
 * independent, keeps no state and queries the system again on every call.
 */
@file:JvmName("AppUtils")

package com.dalsalia.huyusdk.utils

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.BatteryManager
import com.dalsalia.huyusdk.bean.AppBean
import com.dalsalia.huyusdk.bean.BatteryStatus

fun getAppList(context: Context): List<AppBean>? {
    val packageInfoList: List<PackageInfo>? = context.packageManager.getInstalledPackages(0)
    // A null or empty package list both come back as null rather than an empty list.
    if (packageInfoList == null || packageInfoList.size == 0) {
        return null
    }

    // Drops every package whose application flags include FLAG_SYSTEM, so preinstalled system apps
    // are left out.
    val infoList = packageInfoList.filter {
        (it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == 0
    }

    val appList = infoList.map {
        AppBean(packageName = it.packageName)
    }
    return appList
}

fun getRunningAppList(context: Context): List<String>? {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    // This may be null, and then the function returns null instead of an empty list.
    val infoList = activityManager.runningAppProcesses
    return infoList?.map { it.processName }
}

fun getCurrentBatteryStatus(context: Context): BatteryStatus {
    val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
    // With a null receiver nothing is registered; the call only returns the last sticky battery
    // intent, or null, in which case every value below falls back to -1.
    val batteryStatus = context.registerReceiver(null, filter)

    //获取当前充电状态 【是否正在充电】
    val status: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
    // A full battery counts as charging as well.
    val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
            || status == BatteryManager.BATTERY_STATUS_FULL

    //获取充电方式 【USB充电或者交流电充电】
    val chargePlug: Int = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) ?: -1
    // Any other plug type, such as wireless, leaves both flags false.
    val usbCharge: Boolean = chargePlug == BatteryManager.BATTERY_PLUGGED_USB
    val acCharge: Boolean = chargePlug == BatteryManager.BATTERY_PLUGGED_AC
    println("alexw isCharging $isCharging -> isUsbCharge-> $usbCharge acCharge -> $acCharge")

    //获取当前电量【获取当前电池电量】
    val currentPower = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1

    // 获取电池最大值【通常为100】
    val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1

    //获取电池健康度
    val health = batteryStatus?.getIntExtra(BatteryManager.EXTRA_HEALTH, -1) ?: -1

    // The values are raw codes, not normalized; for example, level 45 with scale 100 means 45
    // percent, and isOnline receives the status code rather than isCharging.
    return BatteryStatus(isOnline = status, chargeMethod = chargePlug, chargeHealth = health,
            currentPower = currentPower, maxPower = scale)
}
