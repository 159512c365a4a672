/*
 * Loads a list of activities from the server and shows them in a ListView, falling back to an
 * error text when nothing can be shown. onCreate binds the views and creates an empty list, then
 * starts an asynchronous query. The response handler fills actionList, attaches an adapter, and
 * sets a click listener that opens the tapped item's URL with an ACTION_VIEW intent. Every
 * unsuccessful path (non-zero result code, bad JSON, network failure or an empty result) hides the
 * list and shows errorTxt instead. The request sends the phone and token held in BaseApplication.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.news.adapter.ActionAdapter;
import com.briletro.news.base.Action;
import com.briletro.news.base.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动页面
 */
public class ActionNewsActivity extends Activity implements View.OnClickListener {

    ListView action_listview;

    /**
     * Filled only by the success handler in getAction; the adapter and the item click listener
     * both index into this same list by position.
     */
    List<Action> actionList;

    ActionAdapter adapter;

    /**
     * Always toggled opposite to action_listview: when one is VISIBLE the other is GONE.
     */
    TextView errorTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_action);

        action_listview = (ListView) findViewById(R.id.action_listview);

        // Must exist before getAction runs, because the response callback appends to it.
        actionList = new ArrayList<>();

        errorTxt = (TextView) findViewById(R.id.errorTxt);

        // getAction returns at once; the list is filled later, when the response callback runs.
        getAction();

        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Sends a GET with tel and token and reads result.message: "0" means success with the items
     * under result.data, "3" means the login is no longer valid, and any other value is treated as
     * a failure.
     */
    private void getAction() {

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        params.put("tel", BaseApplication.phone);
        params.put("token", BaseApplication.toke);

        // Bounds each wait at 5000 ms; with zero retries on the next line, one failed attempt goes
        // straight to onFailure.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);

        client.get(BaseApplication.OldServerURL + "/News/activity/queryActivities.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String successStr) {
                Log.e("successStr", "    " + successStr);
                try {
                    // Expected shape is {result:{message, data:[...]}}; a missing key or a wrong
                    // type throws JSONException, which is handled in the catch below.
                    JSONObject object = new JSONObject(successStr);

                    JSONObject res = object.getJSONObject("result");

                    String message = res.getString("message");

                    if ("0".equals(message)) {

                        JSONArray array = res.getJSONArray("data");

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);

                            // getString throws if any of these keys is absent, so one malformed
                            // item stops the whole parse and no list is shown, even though earlier
                            // items were already added.
                            String aname = item.getString("aname");

                            String img = item.getString("img");

                            String location = item.getString("location");

                            // required field, its value is not used
                            item.getString("descr");

                            // Only the image, name and location are passed; the constructor
                            // receives no link.
                            Action action = new Action(img, aname, location);

                            actionList.add(action);
                        }

                        // An empty data array reaches the else branch, which shows errorTxt like a
                        // failure but with no toast.
                        if (actionList != null && !actionList.isEmpty() && actionList.size() != 0) {

                            errorTxt.setVisibility(View.GONE);
                            action_listview.setVisibility(View.VISIBLE);

                            adapter = new ActionAdapter(ActionNewsActivity.this, actionList);
                            action_listview.setAdapter(adapter);

                            action_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // position indexes actionList directly, which matches the
                                    // adapter's order because both use the same list.
                                    Uri uri = Uri.parse(actionList.get(position).getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            });

                        } else {
                            errorTxt.setVisibility(View.VISIBLE);
                            action_listview.setVisibility(View.GONE);
                        }

                    } else if ("3".equals(message)) {
                        errorTxt.setVisibility(View.VISIBLE);
                        action_listview.setVisibility(View.GONE);
                        Toast.makeText(ActionNewsActivity.this, "登录失效，请重新登录~", Toast.LENGTH_SHORT).show();
                    } else {
                        errorTxt.setVisibility(View.VISIBLE);
                        action_listview.setVisibility(View.GONE);
                        Toast.makeText(ActionNewsActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorTxt.setVisibility(View.VISIBLE);
                    action_listview.setVisibility(View.GONE);
                    Toast.makeText(ActionNewsActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                Log.e("successStr", "    " + error.getMessage());
                Toast.makeText(ActionNewsActivity.this, "获取失败~", Toast.LENGTH_SHORT).show();

                errorTxt.setVisibility(View.VISIBLE);
                action_listview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the back view is handled, and it closes this screen.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
