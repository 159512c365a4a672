/*
 * Receives the push SDK's broadcasts, logs each one with a dump of its extras, and acts on it
 * according to its action string. onReceive first builds that dump through printBundle, then
 * dispatches on the action. A registration broadcast stores its id in the shared static regId, and
 * an opened notification brings the app's UI forward. Every other action is only logged. Any
 * exception raised while handling a broadcast is caught and logged, so nothing propagates out of
 * the receiver.
 */
package com.briletro.news.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.briletro.news.MainActivity;
import com.briletro.news.utils.CommonUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG";
    /**
     * Latest registration id from a REGISTRATION broadcast; public and static so other code can
     * read it, overwritten by each such broadcast and null until the first one arrives.
     */
    public static String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // The extras dump is built for every action, including the ones that are otherwise
            // only logged.
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
                // The notification id is stored as an int extra, so it has to be read with getInt;
                // getString would not return it.
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);


            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
                // Any status other than 3 starts MainActivity directly; status 3 goes through the
                // package's launch intent instead.
                if (CommonUtil.getAppSatus(context, "com.briletro.news") != 3) {
                    Log.e(TAG, "app已启动");//app已经启动。
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    // The receiver's context is not an Activity, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                } else {
                    Log.e(TAG, "app未启动");//app都没有启动。
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.briletro.news");
                    // RESET_TASK_IF_NEEDED together with NEW_TASK makes this launch behave like
                    // opening the app from the launcher.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntent);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Falls back to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {
            // Catching Exception keeps a malformed broadcast from crashing the receiver; the
            // action is logged together with the stack trace.
            Log.e(TAG, "[MyReceiver] onReceive failed: " + intent.getAction(), e);
        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Emits one "\nkey:K, value:V" line per extra, reading each key with the getter that
        // matches its stored type; the EXTRA key is expanded into one line per field of its JSON
        // object.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA string adds nothing to the dump and only logs a note.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.e(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    // Example: EXTRA {"a":"1","b":2} adds "key:cn.jpush.android.EXTRA, value: [a -
                    // 1]" and "... [b - 2]"; optString turns non-string values into text.
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse failure drops only this key from the dump; the loop carries on with
                    // the remaining keys.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                // Every other key is read as a string; with Bundle.getString a value of another
                // type comes back as null.
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
