/*
 * Shows the settings screen and handles its buttons: go back, check for updates, feedback, about,
 * and log out. CheckVersion sends the installed version to the server, turns the reply into a
 * Message code, and posts it to mHandler. mHandler dismisses the progress dialog and shows either
 * a toast or the update dialog. The update dialog hands the download to ApkUtils, passing the same
 * handler along with the size parsed from the reply.
 */
package com.briletro.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.utils.ApkUtils;
import com.briletro.news.utils.SharedUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingsNewsActivity extends Activity implements View.OnClickListener{
    /**
     * Set in CheckVersion before UPDATA_CLIENT is sent, so it already holds the new size when
     * showUpdataDialog reads it.
     */
    double apkSize;
    private static final int UPDATA_CLIENT = 5;
    private static final int UPDATA_NONEED = 6;
    private static final int INFO_ERROR = 7;
    /**
     * Created in onCreate and shown by CheckVersion; message codes 5 to 7 dismiss it.
     */
    ProgressDialog dia;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATA_CLIENT:
                    //对话框通知用户升级程序
                    dia.dismiss();
                    showUpdataDialog((String) msg.obj);
                    break;
                case UPDATA_NONEED:
                    //提示当前为最新版本
                    dia.dismiss();
                    Toast.makeText(SettingsNewsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case INFO_ERROR:
                    dia.dismiss();
                    Toast.makeText(SettingsNewsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                // Codes 4 and 10 only show the message text and leave the progress dialog as it
                // is.
                case 4:
                    Toast.makeText(SettingsNewsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    Toast.makeText(SettingsNewsActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_settings);
        PushAgent.getInstance(this).onAppStart();
        dia = new ProgressDialog(this);
        dia.setMessage("正在上传数据，请稍候...");
        dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dia.setCancelable(false);
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; ids not listed here do nothing.
        Intent in = null;
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.updateVersion:
                CheckVersion();
                break;
            case R.id.feedBack:
                in = new Intent(SettingsNewsActivity.this, FeedBackNewsActivity.class);
                startActivity(in);
                break;

            case R.id.aboutMe:
                in = new Intent(SettingsNewsActivity.this, AboutNewsActivity.class);
                startActivity(in);
                break;

            case R.id.logOut:
                // Logging out clears both the in-memory flag and the stored "login" preference, so
                // a restart does not restore the session. It then opens MainActivity and finishes
                // this screen.
                BaseApplication.login = false;
                SharedUtils.saveBoolean(SettingsNewsActivity.this, "login", false);
                in = new Intent(SettingsNewsActivity.this, MainActivity.class);
                startActivity(in);
                finish();
                break;
        }


    }


    /**
     * Joins versionCode and versionName with a dot; for example, code 3 and name "1.2" give
     * "3.1.2". Returns null when the package cannot be found.
     */
    private String getVersionName(Context context) {

        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode + "." + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

            return null;
        }


    }


    /**
     * Shows the blocking dialog, then posts phone, version and token with a 6000 ms timeout and no
     * retries. Every outcome, including failure, sends a message that dismisses the dialog.
     */
    public void CheckVersion() {
        dia.show();
        RequestParams params = new RequestParams();
        params.put("tel", BaseApplication.phone);
        params.put("versionID", getVersionName(this));
        params.put("token",BaseApplication.toke);
        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(6000);
        httpClient.setMaxRetriesAndTimeout(0,6000);
        httpClient.post(BaseApplication.OldServerURL + "/News/version/queryNewVersion.do",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                try {
                    JSONObject result = new JSONObject(new String(s)).getJSONObject("result");
                    String resultMessage = result.getString("message");
                    Log.e("successStr", "version" + getVersionName(SettingsNewsActivity.this) + "  " + " \n " + new String(s));
                    // The reply's message decides the case: "0" means up to date, "1" means a
                    // newer version, "3" asks for a new login, and anything else counts as a
                    // failed check.
                    if ("0".equals(resultMessage)) {
                        //提示当前为最新版本
                        Message message = new Message();
                        message.what = UPDATA_NONEED;
                        message.obj = "已经是最新版本";
                        mHandler.sendMessage(message);

                    } else if ("1".equals(resultMessage)) {
                        String size=result.getString("data");
                        // The size is read from "data" up to the first "M"; for example, "12.5M"
                        // gives substring "12.5", which is 12.5.
                        apkSize=Double.parseDouble(size.substring(0,size.indexOf("M")));
                        Message message = new Message();
                        message.what = UPDATA_CLIENT;
                        message.obj = "检测到有新版本，需要更新 " ;
                        mHandler.sendMessage(message);

                    } else if ("3".equals(resultMessage)) {
                        Message message = new Message();
                        message.what = INFO_ERROR;
                        message.obj = "请重新登录";
                        mHandler.sendMessage(message);

                    } else {
                        mHandler.obtainMessage(INFO_ERROR, "检查更新失败").sendToTarget();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.obtainMessage(INFO_ERROR, "检查更新失败").sendToTarget();
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable, String s) {
                Message message = new Message();
                message.what = INFO_ERROR;
                message.obj = "服务器连接失败";
                mHandler.sendMessage(message);
            }
        });
    }



    /**
     * Builds a title from the given text and apkSize, such as "... 12.5M". Confirming starts
     * ApkUtils' download of the fixed APK path with the current version name and size; cancelling
     * only closes the dialog.
     */
    protected void showUpdataDialog(String update) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(update+apkSize+"M");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //下载apk工具类
                ApkUtils clientUtil = new ApkUtils(SettingsNewsActivity.this, mHandler);
                String apkUrl = BaseApplication.OldServerURL + "/News/CZX.APK";
                clientUtil.downLoadApk(SettingsNewsActivity.this, apkUrl, getVersionName(SettingsNewsActivity.this),apkSize+"");
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
