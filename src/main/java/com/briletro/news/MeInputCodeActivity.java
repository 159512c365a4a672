/*
 * Lets the user enter a friend's invite code and redeem it with the server once. The button
 * handler checks User.isInvited and the text, shows the waitFL overlay, and calls confirmCode. The
 * response callback hides the overlay and reacts to the server's message. On success it shows a
 * lazily built dialog, copies the new gold totals and invited flag into User, and broadcasts to
 * MeNewFragment. Every exit path sets RESULT_OK before finishing.
 */
package com.briletro.news;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.briletro.news.entity.User;
import com.briletro.news.fragment.MeNewFragment;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class MeInputCodeActivity extends AppCompatActivity {
    @BindView(R.id.me_input_backRL)
    RelativeLayout backRL;
    @BindView(R.id.me_inputCode_inputET)
    EditText inputET;
    @BindView(R.id.me_inputCode_openIV)
    ImageView openIV;
    @BindView(R.id.me_input_waitFL)
    FrameLayout waitFL;

    /**
     * Created the first time a redemption succeeds and reused after that, so its button listener
     * is only attached once.
     */
    private Dialog codeSucceedDialog;
    private ImageView codeSucceedDialog_buttonIV;

    private static final String tag = "MeInputCodeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_input_code);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button reports RESULT_OK whether or not a code was redeemed, the same
                // as the hardware back key.
                setResult(RESULT_OK);
                finish();
            }
        });

        openIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks a second redemption once User.isInvited is set. A successful response
                // sets that flag.
                if (!User.isInvited) {
                    // Only an empty string is rejected; whitespace-only input is still sent to the
                    // server.
                    if (!inputET.getText().toString().equals("")) {
                        // The overlay stays visible until one of the two response callbacks hides
                        // it.
                        waitFL.setVisibility(View.VISIBLE);
                        confirmCode(inputET.getText().toString());
                    } else {
                        ToastUtils.showToast("请输入邀请码");
                    }
                } else {
                    ToastUtils.showToast("您已经输入过邀请码");
                }
            }
        });
    }

    /**
     * 确认邀请码
     * @param inviteCode
     */
    private void confirmCode(String inviteCode) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Both the typed code and the current User.id are sent, and the server decides whether the
        // pair is valid.
        params.put("inviteCode", inviteCode);
        params.put("userId", String.valueOf(User.id));
        client.setTimeout(5000);
        client.setMaxRetriesAndTimeout(0, 5000);
        Log.e(tag, "url:http://203.0.113.10:8083/News/user/checkInviteCode?inviteCode=" + inviteCode
        + "&userId=" + User.id);
        client.get(BaseApplication.ServerURL + "/News/user/checkInviteCode", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Hiding the overlay before parsing keeps it from staying stuck when the JSON is
                // malformed.
                waitFL.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(responseString);
                    Log.e(tag, "object:" + object);
                    JSONObject result = object.getJSONObject("result");
                    String message = result.getString("message");
                    // Only two exact message strings are handled. Any other message hides the
                    // overlay and changes nothing else.
                    if (message.equals("邀请码输入错误")) {
                        ToastUtils.showToast("邀请码错误");
                    } else if (message.equals("邀请成功")) {
                        setResult(RESULT_OK);
                        // Skips the dialog if the activity is already finishing, because showing a
                        // dialog on a closing window can fail.
                        if (!isFinishing()) {
                            showCodeSucceedDialog();
                        }
                        Log.e(tag, "before User.goldNumToday:" + User.goldNumToday + " User.goldNumAll:" + User.goldNumAll
                                + " User.isInvited:" + User.isInvited);
                        //为用户加金币
                        User.goldNumToday = result.getInt("goldNumToday");
                        // The totals are replaced with the server's values rather than added to
                        // locally, so User mirrors the server after this.
                        User.goldNumAll = result.getInt("goldNumAll");
                        // The server sends the flag as an integer: 1 marks the user as invited,
                        // and any other value clears the flag.
                        if (result.getInt("isInvited") == 1) {
                            User.isInvited = true;
                        } else {
                            User.isInvited = false;
                        }
                        //通知MeNewFragment
                        MeNewFragment.sendBroadcastToMeNewFragment(MeInputCodeActivity.this);
                        Log.e(tag, "after User.goldNumToday:" + User.goldNumToday + " User.goldNumAll:" + User.goldNumAll
                                + " User.isInvited:" + User.isInvited);
                    }
                } catch (JSONException e) {
                    Log.e(tag, "JSONException:" + e.toString());
                    ToastUtils.showToast("JSONException");
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String responseString) {
                super.onFailure(statusCode, throwable, responseString);
                waitFL.setVisibility(View.GONE);
                Log.e(tag, "onFailure:" + throwable.toString());
                ToastUtils.showToast("连接服务器失败，请稍后重试");
            }
        });
    }

    /**
     * 显示确认成功Dialog
     */
    private void showCodeSucceedDialog() {
        if (codeSucceedDialog == null) {
            codeSucceedDialog = new Dialog(this, R.style.me_qrcodedialog);
            Window window = codeSucceedDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            View dialogView = View.inflate(this, R.layout.me_codesucceeddialog, null);
            window.setContentView(dialogView);
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            codeSucceedDialog_buttonIV = (ImageView) dialogView.findViewById(R.id.me_codeSucceedDialog_buttonIV);
            codeSucceedDialog_buttonIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    codeSucceedDialog.dismiss();
                }
            });
        }
        // Calling show on a dialog that is already visible just keeps it shown.
        codeSucceedDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Handles back here so that the result is set before finishing. Returning true stops
            // the default back handling from running too.
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_OK);
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
