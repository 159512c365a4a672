/*
 * Shows the signed-in user's nickname and avatar, and sends taps on to other screens or to two
 * companion apps. Every time the screen returns, onResume checks BaseApplication.login. If it is
 * set, onResume calls SelectInfo, which queries the user-info endpoint with the stored phone and
 * token and fills userName and userIcon from the response callback. If it is not set, onResume
 * opens the login screen instead. onClick dispatches by view id; the two app entries call
 * checkApkExist before startUpApplication and open a store web page when the package is missing.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.briletro.news.base.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.message.PushAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherNewsActivity extends Activity implements View.OnClickListener {
	ImageView userIcon;
	TextView userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
		PushAgent.getInstance(this).onAppStart();
		userIcon = (ImageView) findViewById(R.id.userIcon);
		userName = (TextView) findViewById(R.id.userName);
		// Tapping the avatar goes through onClick to the profile editing screen.
		userIcon.setOnClickListener(this);
	}

	/**
	 * Runs asynchronously, so userName and userIcon change later inside the handler callbacks, not
	 * before this method returns.
	 */
	private void SelectInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// 获得手机号以及token
		params.put("tel", BaseApplication.phone);
		params.put("token", BaseApplication.toke);
		// Six-second timeout with zero retries, so a failed request reports once through onFailure
		// instead of being repeated.
		client.setTimeout(6000);
		client.setMaxRetriesAndTimeout(0, 6000);

		client.get(BaseApplication.OldServerURL + "/News/user/queryUserInfo.do", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String successStr) {
				try {
					Log.e("successStr", "    " + successStr);

					// An empty body only shows a toast and leaves the views as they were.
					if (!TextUtils.isEmpty(successStr)) {
						JSONObject jsonobject = new JSONObject(successStr);
						JSONObject result = jsonobject.getJSONObject("result");
						String message = result.getString("message");
						// The server's status is the string in result.message: "0" carries a data
						// object, "3" asks for a new login, and any other code is ignored without
						// feedback.
						if ("0".equals(message)) {
							JSONObject data = result.getJSONObject("data");
							String nickstr = data.getString("nick");
							String urlimg = data.getString("headPhoto");
							// JSONObject.getString returns the text "null" for a JSON null, so
							// that literal is checked too; in that case the stored phone number
							// stands in for the nickname.
							if (nickstr == null || "null".equals(nickstr)) {
								// 没有昵称时显示手机号
								if (BaseApplication.phone != null
										&& BaseApplication.phone.length() > 0) {
									userName.setText(BaseApplication.phone);
								}
							} else {
								userName.setText(nickstr);
							}
							// Picasso shows the placeholder while loading and the same drawable on
							// error, and fit() scales the image to the view's measured size.
							if (urlimg != null && !"null".equals(urlimg)) {
								Picasso.with(OtherNewsActivity.this)
										.load(urlimg)
										.placeholder(R.drawable.shangbanzu)
										.error(R.drawable.shangbanzu).fit()
										.into(userIcon);
							}

						} else if ("3".equals(message)) {
							if (BaseApplication.phone != null
									&& BaseApplication.phone.length() > 0) {
								userName.setText(BaseApplication.phone);
							}
							Toast.makeText(OtherNewsActivity.this,
									"请重新登录~", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(OtherNewsActivity.this, "返回为空",
								Toast.LENGTH_SHORT).show();

					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				// On any HTTP or network failure, the name field still falls back to the phone
				// number when one is stored.
				Log.e("successStr", error.getMessage() + "    " + statusCode);
				Toast.makeText(OtherNewsActivity.this, "服务器获取失败",
						Toast.LENGTH_SHORT).show();

				if (BaseApplication.phone != null
						&& BaseApplication.phone.length() > 0) {
					userName.setText(BaseApplication.phone);
				}
			}

		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 判断是否登录
		if (BaseApplication.login) {
			SelectInfo();
		} else {
			Intent intent = new Intent(OtherNewsActivity.this,
					LoginNewsActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.userIcon:

			intent = new Intent(OtherNewsActivity.this,
					PersonalNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.action:
			intent = new Intent(OtherNewsActivity.this, ActionNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.jzb:

			// An installed package has its launcher activity started; otherwise ACTION_VIEW opens
			// a store web page for that package name.
			if (checkApkExist("com.briletro.account.jzb")) {

				startUpApplication("com.briletro.account.jzb");
			} else {
				Uri uri = Uri
						.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.briletro.account.jzb");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			break;
		case R.id.diary:
			if (checkApkExist("com.briletro.journal.riji")) {

				startUpApplication("com.briletro.journal.riji");
			} else {
				Uri uri = Uri
						.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.briletro.journal.riji");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			break;

		case R.id.msg:
			intent = new Intent(OtherNewsActivity.this,
					MessageNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.settings:
			intent = new Intent(OtherNewsActivity.this,
					SettingsNewsActivity.class);
			startActivity(intent);
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	// 检查某个包名的应用程序是否已安装
	public boolean checkApkExist(String packageName) {
		// Null or empty names return false without asking PackageManager; otherwise the result is
		// true exactly when getApplicationInfo finds the package.
		if (TextUtils.isEmpty(packageName))
			return false;
		try {
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 用一个包名启动一个应用程序
	private void startUpApplication(String packageName) {

		// 通过Context.getPackageManager()取得PackageManager的引用
		PackageManager packageManager = getPackageManager();

	    // Resolves the package's launcher activity and starts it; any failed lookup makes the
	    // method return without starting anything.
	    PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return;
		}
		if (packageInfo == null) {
			return;
		}
		// 创建一个查找启动入口的意图
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		
		// 设置 Category CATEGORY_LAUNCHER，可以被启动的
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// 添加查找的包名
		resolveIntent.setPackage(packageInfo.packageName);

		// 查询该包中行动名字是main、类别是LAUNCHER的活动
		List<ResolveInfo> resolveInfoList = packageManager
				.queryIntentActivities(resolveIntent, 0);

		// 取第一个结果，没有结果时直接返回
		ResolveInfo resolveinfo;
		try {
			// An empty result list makes next() throw NoSuchElementException, which the catch
			// turns into a plain return; with several launcher activities, the first one is used.
			resolveinfo = resolveInfoList.iterator().next();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (resolveinfo != null) {
			// 启动入口 Activity 的类名
			String className = resolveinfo.activityInfo.name;
			// LAUNCHER Intent
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// The explicit component, built from the package and the resolved class name, targets
			// that exact entry activity.
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);
			startActivity(intent);
		}
	}

}
