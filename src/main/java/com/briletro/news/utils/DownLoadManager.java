/*
 * Downloads a file with an empty form-encoded POST and streams it into the app's private
 * files/files/czx.apk, updating a ProgressDialog as bytes arrive. Closing the dialog is the cancel
 * signal: the loop notices on its next chunk, posts message what=10 to the handler and returns
 * null. The method blocks on network I/O, so it must run off the main thread, and any network or
 * I/O error is thrown to the caller.
 */
package com.briletro.news.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class DownLoadManager {

    public static File getUpdateFile(Context context, String urlPath, final ProgressDialog pd,
                                     Handler handler, String sizeStr, String total) throws Exception {
        File file = null;
        HttpPost httpPost = new HttpPost(urlPath);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

        HttpClient httpClient = new DefaultHttpClient();
        // The connect and read timeouts are both 5000 ms, so a stalled server fails the call
        // instead of hanging it.
        httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);// 设置超时
        httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);// 响应时间
        String successStr = "";
        if (httpClient != null) {

            InputStream is = httpClient.execute(httpPost).getEntity().getContent();
            //将获取到的流写入文件中
            File dir = new File(context.getFilesDir(), "files");
            if (!dir.exists()) {
                dir.mkdir();
            }
            // The same file name is used on every call, and FileOutputStream truncates it, so a
            // new download replaces the previous one.
            file = new File(dir, "czx.apk");
            Log.e("Apk", file.getPath());
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            // total must parse as a number of megabytes; otherwise parseDouble throws before any
            // byte is written.
            double length = Double.parseDouble(total);// 文件总大小（MB）
            int okbyte = 0;
            int len;
            while ((len = bis.read(buffer)) != -1) {
                if (pd.isShowing()) {
                    fos.write(buffer, 0, len);
                    okbyte += len;

                    Log.e("total", "sss" + okbyte);
                    // Percent is bytes*100/(MB*1048576). For example, with total "2" and 1048576
                    // bytes read, 104857600/2097152 gives 50.
                    pd.setProgress((int) (okbyte * 100.0 / (1024 * 1024 * length)));
                } else {
                    // 进度框已关闭，视为用户取消下载
                    Message msg = new Message();
                    msg.what = 10;
                    msg.obj = "用户取消！";
                    handler.sendMessage(msg);

                    successStr = "哈哈哈";
                    Log.e("successStr", successStr);
                    fos.close();
                    bis.close();
                    is.close();
                    return null;
                }

            }
            fos.close();
            bis.close();
            is.close();
        }
        return file;
    }
}
