/*
 * Shows a "me" screen: it fetches the signed-in user's profile and shows the nickname and avatar,
 * and it routes taps on several entries to other screens or to other installed apps. processLogic
 * calls init, which first starts the asynchronous profile request in SelectInfo and then looks up
 * the views and registers this fragment as their click listener. The response handler runs later
 * and writes into userName and userIcon, falling back to BaseApplication.phone when no nickname is
 * available. onClick dispatches on the view id. For two of the entries, checkApkExist decides
 * between launching a package through startUpApplication and opening a web page about that
 * package.
 */
package com.briletro.news.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.gson.JsonSyntaxException;
import com.briletro.news.ActionNewsActivity;
import com.briletro.news.MessageNewsActivity;
import com.briletro.news.PersonalNewsActivity;
import com.briletro.news.R;
import com.briletro.news.SettingsNewsActivity;
import com.briletro.news.base.BaseApplication;
import com.briletro.news.base.BaseFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every entry it wires up, so one onClick switch on view ids
 * handles all navigation.
 */
public class Me1fragment extends BaseFragment implements View.OnClickListener {

    ImageView userIcon;
    TextView userName;
    TextView action;
    TextView diary;
    TextView jzb;
    TextView settings;
    TextView msg;

    @Override
    protected View loadViewLayout(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.activity_other, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void bindViews(View view) {
        ButterKnife.bind(this, rootView);
    }

    @Override
    protected void processLogic() {
        init();
    }

    /**
     * SelectInfo runs first, but its callback is delivered asynchronously, after this method has
     * already assigned userName and userIcon below. The lookups use the activity's whole view
     * hierarchy, not only this fragment's view, so each id must be reachable there when init runs.
     * A missing id yields null, and the following setOnClickListener would throw.
     */
    private void init() {
        Me1fragment.this.SelectInfo();
        userIcon = (ImageView) getActivity().findViewById(R.id.userIcon);
        userName = (TextView) getActivity().findViewById(R.id.userName);
        action = (TextView) getActivity().findViewById(R.id.action);
        action.setOnClickListener(this);
        diary = (TextView) getActivity().findViewById(R.id.diary);
        diary.setOnClickListener(this);
        jzb = (TextView) getActivity().findViewById(R.id.jzb);
        jzb.setOnClickListener(this);
        settings = (TextView) getActivity().findViewById(R.id.settings);
        settings.setOnClickListener(this);
        msg =(TextView) getActivity().findViewById(R.id.msg);
        msg.setOnClickListener(this);

        userIcon.setOnClickListener(this);
    }

    @Override
    protected void setListener() {

    }

    /**
     * Sends the stored phone and token as GET query parameters to the profile endpoint. The
     * response's "result.message" selects the branch: "0" shows the profile data, "3" shows the
     * phone and asks the user to log in again, and any other value changes nothing.
     */
    private void SelectInfo() {
        // 创建请求的服务器数据对象
        AsyncHttpClient client = new AsyncHttpClient();
        // 请求参数
        RequestParams params = new RequestParams();
        params.put("tel", BaseApplication.phone);
        params.put("token", BaseApplication.toke);
        // 设置超时时间
        client.setTimeout(6000);
        // Zero retries, so a single timed-out or failed attempt goes straight to onFailure.
        client.setMaxRetriesAndTimeout(0, 6000);
        client.get(BaseApplication.OldServerURL + "/News/user/queryUserInfo.do", params, new AsyncHttpResponseHandler() {

            // 服务器成功获取到数据
            @Override
            public void onSuccess(int statusCode, Header[] headers, String successStr) {
                JSONObject jsonObject;
                try {
                    {
                        Log.e("successStr", "    " + successStr);
                        // The response can arrive after the fragment has detached; without this
                        // check, getActivity() would be null for the Toast and for Picasso.
                        if (getActivity() == null) {
                            return;
                        }
                        if (TextUtils.isEmpty(successStr)) {
                            Toast.makeText(getActivity(), "返回为空", Toast.LENGTH_SHORT).show();
                        } else {
                            // A missing "result", "message", "data", "nick" or "headPhoto" key
                            // throws JSONException, which lands in the catch below and shows the
                            // phone instead.
                            jsonObject = new JSONObject(successStr);
                            JSONObject resultObject = jsonObject.getJSONObject("result");
                            String message = resultObject.getString("message");
                            if ("0".equals(message)) {
                                JSONObject data = resultObject.getJSONObject("data");
                                // 取出昵称和头像
                                String nick = data.getString("nick");
                                String headPhoto = data.getString("headPhoto");
                                // A JSON null read with getString comes back as the text "null",
                                // so that literal is treated as "no nickname". For example,
                                // {"nick":null} with phone "138..." shows the phone number; an
                                // empty phone leaves the label untouched.
                                if (nick == null || "null".equals(nick)) {
                                    if (BaseApplication.phone != null && BaseApplication.phone.length() > 0) {
                                        userName.setText(BaseApplication.phone);
                                    }
                                } else {
                                    userName.setText(nick);
                                }
                                // The avatar is loaded only when the server gave a URL; otherwise
                                // userIcon keeps whatever the layout set. The same drawable serves
                                // as both placeholder and error image, and fit() scales it to the
                                // view's measured size.
                                if (headPhoto != null && !"null".equals(headPhoto)) {
                                    Picasso.with(getActivity())
                                            .load(headPhoto)
                                            .placeholder(R.drawable.shangbanzu)
                                            .error(R.drawable.shangbanzu)
                                            .fit()
                                            .into(userIcon);
                                }
                            } else if ("3".equals(message)) {
                                if (BaseApplication.phone != null && BaseApplication.phone.length() > 0) {
                                    userName.setText(BaseApplication.phone);
                                }
                                Toast.makeText(getActivity(), "请重新登录~", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "服务器获取失败", Toast.LENGTH_SHORT).show();
                    if (BaseApplication.phone != null && BaseApplication.phone.length() > 0) {
                        userName.setText(BaseApplication.phone);
                    }
                }
            }

            // 获取数据失败
            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                // On failure the handler shows a toast and, when a phone is stored, falls back to
                // showing that phone as the name.
                Log.e("successStr", error.getMessage() + "    " + statusCode);
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "服务器获取失败", Toast.LENGTH_SHORT).show();
                if (BaseApplication.phone != null && BaseApplication.phone.length() > 0) {
                    userName.setText(BaseApplication.phone);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // For the two entries that hand off to other packages, an installed package is launched
        // directly; otherwise an ACTION_VIEW intent opens a web page for that package in whichever
        // app handles the link.
        switch (v.getId()) {
            case R.id.userIcon:
                startActivity(new Intent(getActivity(), PersonalNewsActivity.class));
                break;
            case R.id.action:
                startActivity(new Intent(getActivity(), ActionNewsActivity.class));
                break;
            case R.id.diary:
                if (checkApkExist("com.briletro.journal.riji")) {
                    startUpApplication("com.briletro.journal.riji");
                } else {
                    Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.briletro.journal.riji");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case R.id.jzb:
                if (checkApkExist("com.briletro.account.jzb")) {
                    startUpApplication("com.briletro.account.jzb");
                } else {
                    Uri uri = Uri.parse("http://sj.qq.com/myapp/detail.htm?apkName=com.briletro.account.jzb");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
                break;
            case R.id.settings:
                startActivity(new Intent(getActivity(), SettingsNewsActivity.class));
                break;
            case R.id.msg:
                startActivity(new Intent(getActivity(), MessageNewsActivity.class));
                break;

        }


    }

    /**
     * Reports whether the package manager knows the package. An empty or null name is rejected
     * before any lookup, and NameNotFoundException is the "absent" signal, turned into false.
     */
    public boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            getActivity().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Finds the package's launcher activity and starts it by explicit component. It returns
     * silently when the package is gone or has no launcher activity.
     */
    private void startUpApplication(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        if (packageInfo == null) {
            return;
        }

        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resolveIntent.setPackage(packageInfo.packageName);

        List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(resolveIntent, 0);

        ResolveInfo resolveinfo;

        try {
            // An empty result list makes next() throw NoSuchElementException, which is caught
            // here. So a package with no launcher entry does nothing instead of crashing.
            resolveinfo = resolveinfoList.iterator().next();
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        if (resolveinfo != null) {
            // Only the first launcher activity is used. If a package declares several, the order
            // queryIntentActivities returns decides which one opens.
            String className = resolveinfo.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName name = new ComponentName(packageName, className);
            intent.setComponent(name);
            startActivity(intent);
        }
    }
}
