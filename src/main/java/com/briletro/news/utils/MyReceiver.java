/*
 * Receives JPush broadcasts, logs each one with its extras, and acts only on a delivered
 * notification. For that, it takes the first image URL, the page path, the title, the alert text
 * and a formatted receive time, and stores them as a Push row through PushTools. Registration,
 * open, rich-push, custom-message and connection events are only logged. The whole handler sits in
 * one try/catch, so any failure, including a null extras bundle reaching printBundle, is logged
 * and the broadcast is dropped.
 */
package com.briletro.news.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {

			Bundle bundle = intent.getExtras();
			Log.e(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

			// Each action is compared with the constant first, so a null action falls through to
			// the unhandled branch instead of throwing.
			if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
				String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

			} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 用户点击打开了通知");


			} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

			} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

			} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
				Log.e(TAG, "[MyReceiver] 接收到推送下来的通知");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));

				String imageUrl = bundle.getString(JPushInterface.EXTRA_HTML_RES);//手机中的图片地址
				// Only the first comma-separated entry is kept: "a.jpg,b.jpg" becomes "a.jpg", and
				// a value without a comma, or null, stays as is.
				if(imageUrl != null && imageUrl.contains(",")) {
					imageUrl = imageUrl.substring(0, imageUrl.indexOf(","));
				}
				Log.e(TAG, "[MyReceiver] 接收到推送下来的通知" + imageUrl);

				String htmlPath = bundle.getString(JPushInterface.EXTRA_HTML_PATH);//文章地址
				String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_CONTENT_TITLE);//文章标题
				String  content = bundle.getString(JPushInterface.EXTRA_ALERT);//文章内容
				// The time is stored as formatted local text, not as milliseconds.
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
				String time=sdf.format(new Date(System.currentTimeMillis()));//系统时间
				PushTools pushTools = new PushTools(context);

				Log.e(TAG, "[MyReceiver] 接收到推送 " + imageUrl);
				// Fields absent from the bundle are stored as null, since getString returns null
				// for a missing key.
				Push push = new Push();
				push.setImageUrl(imageUrl);
				push.setTitle(title);
				push.setHtmlPath(htmlPath);
				push.setContent(content);
				push.setTime(time);

				//保存到数据库
				pushTools.add(push);

			} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

				// Defaults to false when the extra is absent.
				boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
				Log.e(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
			} else {

				Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
			}
		} catch (Exception e){
			Log.e(TAG, "[MyReceiver] onReceive failed: " + intent.getAction(), e);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Reads each key with the type JPush uses for it: int for the notification id, boolean for
		// the connection flag, JSON for the extra data and String for the rest. Any other
		// non-String value prints as null.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty or absent extra is skipped with a log line and adds nothing to the
				// output.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.e(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it =  json.keys();

					while (it.hasNext()) {
						String myKey = it.next().toString();
						// Each JSON entry becomes its own line under the same extra key. A parse
						// error only logs, and that key contributes nothing.
						sb.append("\nkey:" + key + ", value: [" +
								myKey + " - " +json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
