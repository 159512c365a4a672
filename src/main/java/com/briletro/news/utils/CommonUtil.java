/*
 * Assorted helpers: channel lookup, phone number check, dp conversion, char escaping, resolving a
 * picked image's path and a running-state check. getRealPathFromUri is the only one that chains
 * steps. It first tries a direct file path, then a MediaStore lookup via queryData. As a last
 * resort it copies the content into the cache directory with CropHelper.copy.
 */
package com.briletro.news.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.briletro.news.base.BaseApplication;

import java.io.File;
import java.util.List;

/**
 * 常用工具
 */
public class CommonUtil {

    /** 渠道号，取自 manifest 的 UMENG_CHANNEL */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The meta-data value may be stored as a number, so it is read with get and turned
            // into a string. A missing value, a missing bundle or a lookup failure all yield an
            // empty string.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        // Requires eleven digits: a leading 1, a second digit from 3 to 9, then nine more. A
        // number starting 12 fails, and so does any number with ten or twelve digits.
        return mobiles.matches("[1][3-9]\\d{9}");
    }

    public static int dip2px(int dp) {
        float density = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 is 8.25 +
        // 0.5 = 8.75, giving 8.
        return (int) (dp * density + 0.5f);
    }

    public static String cnToUnicode(String cn) {
        if (cn == null) {
            return "";
        }
        StringBuilder unicode = new StringBuilder();
        for (char c : cn.toCharArray()) {
            unicode.append(String.format("\\u%04x", (int) c));
        }
        return unicode.toString();
    }

    /**
     * 相册返回的 Uri 转成文件路径；拿不到路径时把内容复制到缓存目录，返回副本的路径
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            //形如 image:123
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            // The number after the colon is the row id in the external images table, whose _data
            // column holds the path.
            path = queryData(context, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(id)));
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            path = queryData(context, uri);
        }
        // A path is used only if it can actually be read; otherwise, or when no path was found,
        // the content is copied.
        if (path != null && new File(path).canRead()) {
            return path;
        }
        // The copy gets a timestamped name in the cache directory, and its path is returned in
        // place of the original's.
        File copy = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        CropHelper.copy(context, uri, copy);
        return copy.getAbsolutePath();
    }

    /** MediaStore 的 _data 列，即文件路径 */
    private static String queryData(Context context, Uri uri) {
        // Queries only the _data column. A null cursor or an empty result gives null, and provider
        // errors are caught as RuntimeException.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 应用的运行状态：1 在前台，2 在后台，3 没有运行
     */
    public static int getAppSatus(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to the 20 most recent tasks, with the front task first.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(20);
        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {
                ComponentName top = tasks.get(i).topActivity;
                if (top != null && packageName.equals(top.getPackageName())) {
                    // Index 0 is the foreground task, so a match there gives 1, a match further
                    // down gives 2, and no match gives 3.
                    return i == 0 ? 1 : 2;
                }
            }
        }
        return 3;
    }
}
