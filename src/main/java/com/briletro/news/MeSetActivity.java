/*
 * Settings screen that routes taps on its rows to sub-screens and runs two server calls, logout
 * and update check. Profile, account and feedback are gated behind the static login flag. Both
 * server calls show waitFL as a tap-swallowing overlay and hide it in every response callback. The
 * update check turns the server reply into a message on mHandler; an update answer first stores
 * apkSize, which showUpdataDialog then reads for the title and the download. A successful logout
 * wipes stored and in-memory user state, broadcasts to the home and profile fragments, then closes
 * the screen.
 */
package com.briletro.news;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.fragment.HomeFragment;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.ApkUtils;
import com.briletro.news.utils.DialogUtil;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MeSetActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String tag = "MeSetActivity";
    /**
     * Message codes handled by mHandler: UPDATA_CLIENT opens the update dialog, while the other
     * two only toast the text carried in obj.
     */
    private static final int UPDATA_CLIENT = 5;
    private static final int UPDATA_NONEED = 6;
    private static final int INFO_ERROR = 7;
    /**
     * Package size in megabytes from the last update reply; it stays 0.0 until a reply with
     * message "1" sets it, and it feeds both the dialog title and the download call.
     */
    double apkSize;
    @BindView(R.id.me_set_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_set_inforRL)
    RelativeLayout inforRL;
    @BindView(R.id.me_set_accountRL)
    RelativeLayout accountRL;
    @BindView(R.id.me_set_fontSizeRL)
    RelativeLayout fontSizeRL;
    @BindView(R.id.me_set_lockRL)
    RelativeLayout lockRL;
    @BindView(R.id.me_set_adviseRL)
    RelativeLayout adviseRL;
    @BindView(R.id.me_set_protocolRL)
    RelativeLayout protocolRL;
    @BindView(R.id.me_set_checkRL)
    RelativeLayout checkRL;
    @BindView(R.id.me_set_aboutRL)
    RelativeLayout aboutRL;
    @BindView(R.id.me_set_loginOutTV)
    TextView loginOutTV;
    /**
     * Overlay kept visible while a request is pending; every network callback hides it again.
     */
    @BindView(R.id.me_set_waitFL)
    FrameLayout waitFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set);
        // Binding has to come before the listener calls below, because the annotated fields stay
        // null until bound.
        ButterKnife.bind(this);

        PushAgent.getInstance(this).onAppStart();

        backRL.setOnClickListener(this);
        inforRL.setOnClickListener(this);
        accountRL.setOnClickListener(this);
        fontSizeRL.setOnClickListener(this);
        lockRL.setOnClickListener(this);
        adviseRL.setOnClickListener(this);
        protocolRL.setOnClickListener(this);
        checkRL.setOnClickListener(this);
        aboutRL.setOnClickListener(this);
        loginOutTV.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_set_backRL:
                // RESULT_OK is returned on every exit from this screen, here and in onKeyDown, so
                // the caller sees the same result however the user leaves.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.me_set_inforRL:
                // BaseApplication.login is a static flag shared across the app; a successful
                // logout sets it to false.
                if (BaseApplication.login) {
                    Intent intent = new Intent(MeSetActivity.this, MeSetInforActivity.class);
                    startActivity(intent);
                } else {
                    //弹框去登录
                    DialogUtil.showLoginDialog(MeSetActivity.this);
                }
                break;
            case R.id.me_set_accountRL:
                if (BaseApplication.login) {
                    Intent intent = new Intent(MeSetActivity.this, MeSetAccountActivity.class);
                    startActivity(intent);
                } else {
                    //弹框去登录
                    DialogUtil.showLoginDialog(MeSetActivity.this);
                }
                break;
            case R.id.me_set_adviseRL:
                if (BaseApplication.login) {
                    startActivity(new Intent(MeSetActivity.this, MeSetAdviseActivity.class));
                } else {
                    DialogUtil.showLoginDialog(MeSetActivity.this);
                }
                break;
            case R.id.me_set_aboutRL:
                startActivity(new Intent(MeSetActivity.this, MeSetAboutActivity.class));
                break;
            case R.id.me_set_fontSizeRL:
                startActivity(new Intent(MeSetActivity.this, MeSetFontSizeActivity.class));
                break;
            case R.id.me_set_lockRL:
                startActivity(new Intent(MeSetActivity.this, MeSetLockActivity.class));
                break;
            case R.id.me_set_protocolRL:
                startActivity(new Intent(MeSetActivity.this, MeSetProtocolActivity.class));
                break;
            case R.id.me_set_checkRL:
                // From Android N on, write permission is checked at runtime before the check; if
                // it is missing, request code 101 is raised and this tap ends without checking.
                // The array holds one entry, so CheckVersion runs at most once per tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String[] permission = {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    for (String str : permission) {
                        if (this.checkSelfPermission(str)
                                != PackageManager.PERMISSION_GRANTED) {
                            //重新申请权限
                            this.requestPermissions(permission, 101);
                            return;
                        } else {
                            CheckVersion();
                        }
                    }
                } else {
                    CheckVersion();
                }
                break;
            case R.id.me_set_loginOutTV:
                // The server is only contacted when logged in; otherwise the user just gets a
                // toast.
                if (BaseApplication.login) {
                    loginOut();
                } else {
                    ToastUtils.showToast("您尚未登录");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK and finishes before the default handling runs; other keys go
        // straight to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出登录,调用后台接口 /user/logout
     */
    private void loginOut() {
        // The empty listener makes the overlay consume taps, so rows beneath it cannot start a
        // second request while this one runs.
        waitFL.setVisibility(View.VISIBLE);
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截等待层下方的点击事件
            }
        });

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // userId is the static User.id sent as a string in the query.
        params.put("userId", String.valueOf(User.id));
        client.setTimeout(5 * 1000);//设置超时
        // Zero retries with a 5 s timeout, so a slow server fails after one attempt and lands in
        // onFailure.
        client.setMaxRetriesAndTimeout(0, 5 * 1000);//设置重试，可以不设置
        Log.e(tag, "url:http://203.0.113.10:8083/News/user/logout?userId=" + User.id);
        client.get(BaseApplication.ServerURL + "/News/user/logout", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                super.onSuccess(i, headers, s);
                // The overlay is hidden before parsing, so it disappears whether the reply is ok,
                // wrong or unparsable.
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(s);
                    Log.e(tag, "object:" + object);
                    // Only a msg of exactly "ok" counts as success; a missing msg key throws
                    // JSONException and ends in the catch below.
                    if (object.getString("msg").equals("ok")) {
                        BaseApplication.login = false;
                        MobclickAgent.onProfileSignOff();
                        //清除登录信息
                        SharedPreferences user = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = user.edit();
                        editor.clear();
                        editor.commit();
                        //清除本类中的登录信息
                        User.reset();
                        //退出之后
                        MeNewFragment.sendBroadcastToMeNewFragment(MeSetActivity.this);
                        HomeFragment.sendBroadcastToHomeFragment(MeSetActivity.this);
                        MeSetActivity.this.finish();
                    } else {
                        Log.e(tag, "msg错误");
                        ToastUtils.showToast("退出出现了问题：msg错误");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException:" + e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable, String s) {
                super.onFailure(i, throwable, s);
                // On failure the login flag and stored data are untouched, so the user stays
                // logged in.
                waitFL.setVisibility(View.GONE);
                Log.e(tag, "onFailure:" + throwable.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }
        });
    }

    public void CheckVersion() {
        // Same overlay pattern as loginOut: shown and tap-consuming until a callback hides it.
        waitFL.setVisibility(View.VISIBLE);
        waitFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //拦截等待层下方的点击事件
            }
        });
        //向自己服务器发送请求
        RequestParams params = new RequestParams();

        params.put("id", String.valueOf(User.id));
        // versionID is versionCode and versionName joined by a dot, e.g. code 3 with name 1.2
        // gives "3.1.2".
        params.put("versionID", getVersionName(this));

        AsyncHttpClient client = new AsyncHttpClient();
        // The timeout is 6 s with no retries, so one failed attempt goes to onFailure.
        client.setTimeout(6 * 1000);//设置超时
        client.setMaxRetriesAndTimeout(0, 6 * 1000);//设置重试，可以不设置
        Log.e(tag, "checkUpdate url:http://203.0.113.10:8083/News/version/queryNewVersion?id=" + User.id + "&versionID=" + getVersionName(this));

        client.post(BaseApplication.ServerURL + "/News/version/queryNewVersion", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(s);
                    // The reply is expected as a result object whose message field is a code
                    // string; a missing key throws and is reported through INFO_ERROR.
                    JSONObject mResult = object.getJSONObject("result");
                    Log.e(tag, "checkUpdate result:" + mResult);
                    String code = mResult.getString("message");
                    // Code "0" means already current, "1" means an update is available and "3"
                    // asks for login again. Any other code posts nothing, so only the overlay goes
                    // away.
                    if ("0".equals(code)) {
                        Message msg = new Message();
                        msg.what = UPDATA_NONEED;
                        msg.obj = "已经是最新版本";
                        mHandler.sendMessage(msg);
                    } else if ("1".equals(code)) {
                        String data = mResult.getString("data");
                        // data is the size followed by M: "12.5M" gives index 4, substring "12.5"
                        // and apkSize 12.5.
                        int index = data.indexOf("M");
                        String str = data.substring(0, index);
                        apkSize = Double.parseDouble(str);
                        Message msg = new Message();
                        msg.what = UPDATA_CLIENT;
                        msg.obj = "检测到有新版本，需要更新 ";
                        mHandler.sendMessage(msg);
                    } else if ("3".equals(code)) {
                        Message msg = new Message();
                        msg.what = INFO_ERROR;
                        msg.obj = "请重新登录";
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply still reaches the user as an INFO_ERROR toast.
                    mHandler.obtainMessage(INFO_ERROR, "检查更新失败").sendToTarget();
                }
            }

            @Override
            public void onFailure(int i, Throwable throwable, String s) {
                // Connection failures and timeouts also end as an INFO_ERROR toast after the
                // overlay is hidden.
                waitFL.setVisibility(View.GONE);
                Message msg = new Message();
                msg.what = INFO_ERROR;
                msg.obj = "服务器连接失败";
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Returns null if the package lookup fails; otherwise returns versionCode, a dot and
     * versionName.
     */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        return packageInfo.versionCode + "." + packageInfo.versionName;
    }

    /**
     * The title is the message followed by apkSize and M, e.g. a size of 12.5 ends the title with
     * "12.5M". Confirm hands the download to ApkUtils together with this activity and mHandler,
     * then closes the dialog.
     */
    protected void showUpdataDialog(String message) {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle(message + apkSize + "M");
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String versionName = getVersionName(MeSetActivity.this);
                ApkUtils apkUtils = new ApkUtils(MeSetActivity.this, mHandler);
                //参数：下载链接、版本名、安装包大小
                apkUtils.downLoadApk(MeSetActivity.this, BaseApplication.ServerURL + "/News/CZX.apk", versionName, apkSize + "");
                dialog.dismiss();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * A Handler created without a looper binds to the creating thread's looper, which is the main
     * thread for an activity field, so messages from the callbacks can show toasts and dialogs.
     * Codes 4 and 10 are never posted in this class; mHandler is also handed to ApkUtils.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    Toast.makeText(MeSetActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case UPDATA_CLIENT:
                    showUpdataDialog((String) msg.obj);
                    break;
                case UPDATA_NONEED:
                    Toast.makeText(MeSetActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case INFO_ERROR:
                    Toast.makeText(MeSetActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    Toast.makeText(MeSetActivity.this, "" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
