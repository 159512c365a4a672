/*
 * Shows which phone, WeChat and Alipay accounts the current user has bound, reading them from the
 * static User fields, and lets an unbound user bind WeChat. Tapping the WeChat row starts
 * authorization through JShareInterface.getUserInfo. Its completion callback passes the openid and
 * nickname to bindWechat. bindWechat covers the screen with waitFL and sends a GET to the
 * bindWechat endpoint on BaseApplication.ServerURL. An "ok" reply writes the new values back into
 * User and the label; any other reply, a parse error or a network failure only shows a toast and
 * hides the overlay.
 */
package com.briletro.news;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jiguang.share.android.api.AuthListener;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.model.BaseResponseInfo;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import com.briletro.news.base.BaseApplication;
import com.briletro.news.entity.User;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定：显示已绑定的手机号、微信、支付宝
 */
public class MeSetAccountActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Log tag used for every message from this screen.
     */
    private static final String tag = "MeSetAccountActivity";

    @BindView(R.id.me_set_account_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_set_account_phoneRL)
    RelativeLayout phoneRL;
    @BindView(R.id.me_set_account_phoneIV)
    ImageView phoneIV;
    @BindView(R.id.me_set_account_phoneET)
    EditText phoneET;
    @BindView(R.id.me_set_account_wechatRL)
    RelativeLayout wechatRL;
    @BindView(R.id.me_set_account_wechatIV)
    ImageView wechatIV;
    @BindView(R.id.me_set_account_wechatTV)
    TextView wechatTV;
    @BindView(R.id.me_set_account_alipayRL)
    RelativeLayout alipayRL;
    @BindView(R.id.me_set_account_alipayIV)
    ImageView alipayIV;
    @BindView(R.id.me_set_account_alipayTV)
    TextView alipayTV;
    /**
     * Full-screen overlay shown while the bind request runs; bindWechat gives it a click listener
     * that swallows taps.
     */
    @BindView(R.id.me_set_account_waitFL)
    FrameLayout waitFL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_set_account);
        ButterKnife.bind(this);

        // Reports the screen start to the push SDK, the same call BaseActivity makes for its
        // subclasses.
        PushAgent.getInstance(this).onAppStart();

        backRL.setOnClickListener(this);
        // Only the back and WeChat rows get listeners, so tapping the phone or Alipay rows does
        // nothing here.
        wechatRL.setOnClickListener(this);

        phoneET.setText(User.phone);
        // Chooses the label by the WeChat id but shows the nickname. An empty User.wechat shows
        // "未绑定" even if a nickname is stored.
        wechatTV.setText(TextUtils.isEmpty(User.wechat) ? "未绑定" : User.wechatName);
        alipayTV.setText(TextUtils.isEmpty(User.alipay) ? "未绑定" : User.alipay);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_set_account_backRL:
                // Reports RESULT_OK to an activity that started this one for a result.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.me_set_account_wechatRL:
                // When an id is already stored, the tap is ignored, so a bound account cannot be
                // rebound from here.
                if (TextUtils.isEmpty(User.wechat)) {
                    getUserInfoFromWeChat();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通过授权获取微信用户信息，再绑定到当前账号
     */
    private void getUserInfoFromWeChat() {
        // The overlay change in bindWechat goes through runOnUiThread, so it works on whichever
        // thread this listener is called.
        JShareInterface.getUserInfo(Wechat.Name, new AuthListener() {
            @Override
            public void onComplete(Platform platform, int i, BaseResponseInfo baseResponseInfo) {
                // Only a UserInfo response leads to binding; any other response type ends silently
                // with no toast.
                if (baseResponseInfo instanceof UserInfo) {
                    UserInfo userInfo = (UserInfo) baseResponseInfo;
                    bindWechat(userInfo.getOpenid(), userInfo.getName());
                }
            }

            @Override
            public void onError(Platform platform, int i, int i1, Throwable throwable) {
                Log.e(tag, "获取授权失败:" + throwable.toString());
                ToastUtils.showToast("获取授权失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.e(tag, "取消获取授权");
                ToastUtils.showToast("取消获取授权");
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindWechat(final String openId, final String wechatName) {
        // Posted to the UI thread because this method is entered from the authorization callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                waitFL.setVisibility(View.VISIBLE);
                // A listener that does nothing still consumes the click, so views under the
                // overlay get no taps during the request.
                waitFL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //访问网络时禁止点击屏幕
                    }
                });
            }
        });

        // A fresh client is made per request; nothing is shared with other calls.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("userId", String.valueOf(User.id));
        params.put("openId", openId);
        params.put("wechatName", wechatName);
        // The timeout is 5000 ms and the retry count is zero, so one failed attempt goes straight
        // to onFailure.
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:" + BaseApplication.ServerURL + "/News/user/bindWechat?userId=" + User.id + "&openId=" + openId + "&wechatName=" + wechatName);
        // The RequestParams are sent as the query string of this GET, the same URL the log line
        // above prints.
        client.get(BaseApplication.ServerURL + "/News/user/bindWechat", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                // The overlay is hidden before parsing, so it clears whether the JSON turns out
                // valid or not.
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject json = new JSONObject(content);
                    Log.e(tag, "object:" + json);
                    String msg = json.getString("msg");
                    // For example, {"msg":"ok","result":{"wechat":"x","wechatName":"y"}} sets
                    // User.wechat to x and shows y. An "ok" reply without a result key throws
                    // JSONException and shows the "JSONException" toast instead.
                    if ("ok".equals(msg)) {
                        JSONObject result = json.getJSONObject("result");
                        User.wechat = result.getString("wechat");
                        User.wechatName = result.getString("wechatName");
                        wechatTV.setText(User.wechatName);
                    } else {
                        // Any other msg value is shown to the user as it came from the server.
                        ToastUtils.showToast(msg);
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException:" + e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                // Hides the overlay and shows one generic message for every failure cause; the
                // detail goes only to the log.
                waitFL.setVisibility(View.GONE);
                Log.e(tag, "onFailure:" + error.toString());
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }
        });
    }
}
