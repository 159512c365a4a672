/*
 * Helpers for notification permission and settings navigation. isNotificationEnable only reads the
 * current state. The two navigation methods build intents and route them through start, which adds
 * NEW_TASK when the context is not an Activity. selfStartManagerSettingIntent tries a
 * vendor-specific autostart screen chosen from Build.MANUFACTURER. It falls back to the app
 * details page when no vendor matches or the launch fails.
 */
package com.briletro.news.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限检查，以及跳转到系统的设置页面
 */
public class AuthorityUtil {

    /**
     * 通知是否已开启
     */
    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的应用信息页面
     */
    public static void getAppDetailSettingIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: scheme URI selects which app's details page opens.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        start(context, intent);
    }

    /**
     * 打开手机管家的自启动管理页面，找不到时打开应用信息页面
     */
    public static void selfStartManagerSettingIntent(Context context) {
        // Lowercased so the contains checks match however the vendor capitalises its name;
        // contains also matches names with extra words.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        ComponentName component = null;
        if (manufacturer.contains("huawei") || manufacturer.contains("honor")) {
            component = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        } else if (manufacturer.contains("xiaomi")) {
            component = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        } else if (manufacturer.contains("oppo")) {
            component = new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
        } else if (manufacturer.contains("vivo")) {
            component = new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        } else if (manufacturer.contains("meizu")) {
            component = new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity");
        }
        // For an unrecognised manufacturer, it goes straight to the app details page.
        if (component == null) {
            getAppDetailSettingIntent(context);
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(component);
        // A vendor screen may be absent or not exported on a given device, so a launch failure
        // falls back instead of crashing.
        try {
            start(context, intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            getAppDetailSettingIntent(context);
        }
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
        // added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
