/*
 * Feedback form where the user picks a category, enters a message, an email and another contact,
 * then submits. onClick checks the input in a fixed order (message present, email present, email
 * format, contact present) and shows a toast for the first check that fails. Only when all checks
 * pass does feedBack send a GET with the stored phone and token. A non-cancelable progress dialog
 * stays up until the response arrives. typeTxt follows the checked radio button's label and is
 * sent as the type.
 */
package com.briletro.news;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.JsonSyntaxException;
import com.briletro.news.base.BaseApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedBackNewsActivity extends Activity implements View.OnClickListener {

    private RadioGroup type;
    private RadioButton zx;
    private RadioButton jy;
    private RadioButton qt;

    private EditText message;
    private EditText email;
    private EditText otherTouch;

    /**
     * Sent as the type parameter; the listener replaces it with the checked button's label, but
     * this initial value stays until the user changes the selection, because zx is checked before
     * the listener is attached.
     */
    private String typeTxt = "资讯";

    private ProgressDialog dia;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PushAgent.getInstance(this).onAppStart();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feedback);

        type = (RadioGroup) findViewById(R.id.type);
        zx = (RadioButton) findViewById(R.id.zx);
        jy = (RadioButton) findViewById(R.id.jy);
        qt = (RadioButton) findViewById(R.id.qt);

        message = (EditText) findViewById(R.id.message);
        email = (EditText) findViewById(R.id.email);
        otherTouch = (EditText) findViewById(R.id.otherTouch);

        dia = new ProgressDialog(FeedBackNewsActivity.this);
        dia.setMessage("正在校验，请稍候...");
        dia.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back cannot dismiss the dialog, so every response path must dismiss it; the finally
        // block in feedBack ensures this.
        dia.setCancelable(false);

        zx.setChecked(true);

        type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == zx.getId()) {
                    typeTxt = zx.getText().toString();
                }

                if (checkedId == jy.getId()) {
                    typeTxt = jy.getText().toString();
                }

                if (checkedId == qt.getId()) {
                    typeTxt = qt.getText().toString();
                }
            }
        });
    }

    /**
     * 验证邮箱
     */
    public static boolean isValidEmail(String email) {
        String regex = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})";
        Pattern pattern = Pattern.compile(regex);
        Matcher isEmail = pattern.matcher(email);
        return isEmail.matches();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Checks stop at the first failure, so only one toast shows per tap, and the request
            // is sent only after all four checks pass.
            case R.id.sumbit:
                String messageTxt = message.getText().toString();
                String emailTxt = email.getText().toString();
                String otherTouchTxt = otherTouch.getText().toString();

                if (messageTxt.isEmpty()) {
                    Toast.makeText(FeedBackNewsActivity.this, "请输入意见内容再提交，谢谢^_^", Toast.LENGTH_LONG).show();
                } else {
                    if (emailTxt.isEmpty()) {
                        Toast.makeText(FeedBackNewsActivity.this, "请输入您的邮箱再提交，谢谢^_^", Toast.LENGTH_LONG).show();
                    } else {
                        if (!isValidEmail(emailTxt)) {
                            Toast.makeText(FeedBackNewsActivity.this, "请输入正确邮箱再提交，谢谢^_^", Toast.LENGTH_LONG).show();
                        } else {
                            if (otherTouchTxt.isEmpty()) {
                                Toast.makeText(FeedBackNewsActivity.this, "请输入您的QQ或电话再提交，谢谢^_^", Toast.LENGTH_LONG).show();
                            } else {
                                feedBack(emailTxt, otherTouchTxt, messageTxt);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Shows the dialog and sends the form as a GET; the dialog stays up until one of the handlers
     * below runs.
     */
    private void feedBack(String emailTxt, String otherTouchTxt, String messageTxt) {

        dia.show();

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams requestParams = new RequestParams();

        requestParams.put("tel", BaseApplication.phone);
        requestParams.put("token", BaseApplication.toke);
        requestParams.put("email", emailTxt);
        requestParams.put("contact", otherTouchTxt);
        requestParams.put("content", messageTxt);
        requestParams.put("type", typeTxt);


        // 6000 ms limit and zero retries, so there is one attempt before onFailure.
        client.setTimeout(6000);
        client.setMaxRetriesAndTimeout(0, 6000);

        client.get(BaseApplication.OldServerURL + "/News/suggestion/add.do", requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String successStr) {
                try {
                    if (!TextUtils.isEmpty(successStr)) {
                        JSONObject object = new JSONObject(successStr);
                        JSONObject resultObj = object.getJSONObject("result");
                        // "0" closes the screen with a thank-you toast and "3" asks for a new
                        // login; any other code only dismisses the dialog and shows nothing.
                        if ("0".equals(resultObj.getString("message"))) {
                            dia.dismiss();
                            finish();
                            Toast.makeText(FeedBackNewsActivity.this, "感谢您的反馈~", Toast.LENGTH_SHORT).show();
                        } else if ("3".equals(resultObj.getString("message"))) {
                            dia.dismiss();
                            Toast.makeText(FeedBackNewsActivity.this, "重新登录~", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        dia.dismiss();
                        Toast.makeText(FeedBackNewsActivity.this, "返回为空", Toast.LENGTH_SHORT).show();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    dia.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String responseString) {
                dia.dismiss();
                Toast.makeText(FeedBackNewsActivity.this, "反馈失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
