/*
 * Activity lifecycle callbacks that only log each event under one tag, plus a private logout
 * request. loginOut sends the current User.id to the server's logout endpoint and checks the msg
 * field of the JSON reply. A reply other than "ok", a parse error or a network failure is only
 * logged and never reaches a caller.
 */
package com.briletro.news.listener;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.briletro.news.entity.User;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    private static final String tag = "MyLifecycleHandler";

    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.e(tag, "onActivityCreate");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e(tag, "onActivityStart");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e(tag, "onActivityResume");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e(tag, "onActivityPause");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e(tag, "onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.e(tag, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.e(tag, "onActivityDestroyed");
    }

    private void loginOut() {
        // A new client is made per call; setMaxRetriesAndTimeout(0, 5000) means a single attempt
        // with no retry.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // userId goes out as a query parameter because the request is a GET.
        params.put("userId", String.valueOf(User.id));
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:http://203.0.113.10:8083/News/user/logout?userId=" + User.id);
        // The handler runs asynchronously after loginOut has returned, so the method cannot report
        // the outcome to its caller.
        client.get(BaseApplication.ServerURL + "/News/user/logout", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                try {
                    JSONObject json = new JSONObject(content);
                    Log.e(tag, "object:" + json);
                    // getString throws JSONException when msg is absent, so such a reply ends in
                    // the catch below rather than in the non-ok branch.
                    String loginMsg = json.getString("msg");
                    if (!loginMsg.equals("ok")) {
                        Log.e(tag, "msg错误");
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException:" + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                // Connection errors and error status codes end here and are only logged.
                Log.e(tag, "onFailure:" + error.toString());
            }
        });
    }
}
