/*
 * Downloads an update package on a worker thread while a horizontal progress dialog is shown, then
 * launches the system installer for the file. The Handler given to the constructor is shared with
 * the download call. On failure it receives what=4 with a message string. installApk picks a
 * content URI or a file URI depending on the API level.
 */
package com.briletro.news.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 版本更新：显示下载进度，下载安装包后打开安装界面
 */
public class ApkUtils {
    private Handler handler;

    /**
     * The context argument is not kept; only the handler is stored.
     */
    public ApkUtils(Context context, Handler handler) {
        this.handler = handler;
    }

    /**
     * 下载并安装；关闭进度框即取消下载。失败时给 handler 发 what=4
     *
     * @param apkSizeMB 安装包大小（MB），用来算进度
     */
    public void downLoadApk(final Context context, final String apkUrl, String versionName, final String apkSizeMB) {
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载新版本 " + versionName);
        // The scale runs from 0 to 100, so progress reported to pd must be a percentage.
        pd.setMax(100);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // This blocking download runs on the worker thread and receives the dialog and
                    // the handler. When it returns null, neither dismiss nor install runs.
                    File file = DownLoadManager.getUpdateFile(context, apkUrl, pd, handler, apkSizeMB, apkSizeMB);
                    if (file != null) {
                        pd.dismiss();
                        installApk(context, file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pd.dismiss();
                    // Uses what=4 with the error text as obj; the handler's owner must treat 4 as
                    // a failed download.
                    Message msg = handler.obtainMessage(4, "下载更新失败");
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    private static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            //安装程序要能读到应用私有目录里的文件
            file.getParentFile().setExecutable(true, false);
            file.setReadable(true, false);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
