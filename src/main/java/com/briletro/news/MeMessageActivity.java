/*
 * Shows a list of system messages read from the server. onCreate binds the views, shows the wait
 * overlay and starts getMessage. Its async callback hides the overlay, parses the JSON "result"
 * array into Message objects, then calls addMessage once per message to build a card and append it
 * to messageLL. Each card has a time label, a title, an optional image and description, and a
 * "阅读全文" row; tapping the image or that row opens WebActivity with the message's clickUrl in the
 * "ad" extra. A failed request hides the overlay and shows a toast.
 */
package com.briletro.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.GlideRoundTransform;
import com.briletro.news.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.briletro.news.base.BaseApplication;

public class MeMessageActivity extends AppCompatActivity {

    /**
     * Log tag for the url, result and error lines below.
     */
    private static final String tag = "MeMessageActivity";

    @BindView(R.id.me_message_backRL)
    RelativeLayout backRL;//返回按钮

    @BindView(R.id.me_message_messageLL)
    LinearLayout messageLL;//消息内容

    @BindView(R.id.me_message_waitFL)
    FrameLayout waitFL;//等待动画

    /**
     * Collects the parsed messages before they are drawn; entries are only ever appended, never
     * removed.
     */
    ArrayList<Message> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_message);
        // Fills the @BindView fields; it must follow setContentView and come before any use of
        // backRL, messageLL or waitFL.
        ButterKnife.bind(this);

        backRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeMessageActivity.this.finish();
            }
        });

        // Covers the screen until the request's onSuccess or onFailure hides it again.
        waitFL.setVisibility(View.VISIBLE);

        // Starts the request without blocking; the cards appear later, from the response callback.
        getMessage();

        PushAgent.getInstance(this).onAppStart();
    }

    /**
     * Appends two children to messageLL for each call, a time label and then the card, so the
     * order of calls sets the display order. imgUrl and describes must not be null; an empty
     * string skips the image or description view. The divider and the "阅读全文" row are always added.
     */
    private void addMessage(final String time, String title, final String imgUrl, final String describes, final String clickUrl) {
        TextView tvTime = new TextView(MeMessageActivity.this);
        LinearLayout.LayoutParams tvTimeParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(61), CommonUtil.dip2px(19));
        tvTimeParams.setMargins(0, CommonUtil.dip2px(10), 0, 0);
        tvTimeParams.gravity = Gravity.CENTER_HORIZONTAL;
        tvTime.setLayoutParams(tvTimeParams);
        tvTime.setText(time);
        tvTime.setTextSize(15);
        tvTime.setTextColor(0xffbfbfbf);
        tvTime.setGravity(Gravity.CENTER);
        messageLL.addView(tvTime);

        LinearLayout itemLL = new LinearLayout(MeMessageActivity.this);
        // Card width is fixed and centred; its height grows with the views added to it.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(336), LinearLayout.LayoutParams.WRAP_CONTENT);
        llParams.setMargins(0, CommonUtil.dip2px(10), 0, CommonUtil.dip2px(10));
        llParams.gravity = Gravity.CENTER_HORIZONTAL;
        itemLL.setLayoutParams(llParams);
        itemLL.setOrientation(LinearLayout.VERTICAL);
        itemLL.setBackground(getResources().getDrawable(R.drawable.item_me_record_bg));

        TextView tvTitle = new TextView(MeMessageActivity.this);
        LinearLayout.LayoutParams tvTitleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTitleParams.setMargins(CommonUtil.dip2px(13), CommonUtil.dip2px(10), 0, 0);
        tvTitle.setLayoutParams(tvTitleParams);
        tvTitle.setText(title);
        tvTitle.setTextSize(15);
        tvTitle.setTextColor(0xff181818);
        itemLL.addView(tvTitle);

        // Only a non-empty imgUrl gets an image; Glide shows the placeholder while loading and
        // applies GlideRoundTransform to the result.
        if (!imgUrl.equals("")) {
            ImageView imageView = new ImageView(MeMessageActivity.this);
            LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(308), CommonUtil.dip2px(153));
            ivParams.setMargins(CommonUtil.dip2px(13), CommonUtil.dip2px(11), CommonUtil.dip2px(13), 0);
            ivParams.gravity = Gravity.CENTER_HORIZONTAL;
            imageView.setLayoutParams(ivParams);
            Glide.with(MeMessageActivity.this).load(imgUrl).placeholder(R.mipmap.item_new_print).transform(new GlideRoundTransform(MeMessageActivity.this)).into(imageView);
            // Tapping the image does the same as tapping the read-full row: it opens WebActivity
            // with clickUrl under "ad".
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MeMessageActivity.this, WebActivity.class);
                    intent.putExtra("ad", clickUrl);
                    startActivity(intent);
                }
            });
            itemLL.addView(imageView);
        }

        // The description view appears only when the server sent non-empty "say" text.
        if (!describes.equals("")) {
            TextView tvDescribes = new TextView(MeMessageActivity.this);
            LinearLayout.LayoutParams tvDescribesParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tvDescribesParams.setMargins(CommonUtil.dip2px(13), CommonUtil.dip2px(14), 0, 0);
            tvDescribes.setLayoutParams(tvDescribesParams);
            tvDescribes.setPadding(CommonUtil.dip2px(5), 0, CommonUtil.dip2px(5), 0);
            tvDescribes.setText(describes);
            tvDescribes.setTextSize(14);
            tvDescribes.setTextColor(0xff7a7a7a);
            itemLL.addView(tvDescribes);
        }

        // Thin divider that separates the card body from the read-full row beneath it.
        View viewLine = new View(MeMessageActivity.this);
        LinearLayout.LayoutParams viewLineParams = new LinearLayout.LayoutParams(CommonUtil.dip2px(310), CommonUtil.dip2px(1));
        viewLineParams.setMargins(0, CommonUtil.dip2px(14), 0, 0);
        viewLineParams.gravity = Gravity.CENTER_HORIZONTAL;
        viewLine.setLayoutParams(viewLineParams);
        viewLine.setBackgroundColor(0xff7a7a7a);
        itemLL.addView(viewLine);

        LinearLayout contentLL = new LinearLayout(MeMessageActivity.this);
        LinearLayout.LayoutParams contentLLParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentLLParams.setMargins(0, CommonUtil.dip2px(15), 0, CommonUtil.dip2px(15));
        contentLL.setLayoutParams(contentLLParams);
        contentLL.setOrientation(LinearLayout.HORIZONTAL);

        TextView tvContent = new TextView(MeMessageActivity.this);
        // Weight 1 lets the label take all spare width, which pushes the arrow icon to the row's
        // right end.
        LinearLayout.LayoutParams tvContentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        tvContentParams.setMargins(CommonUtil.dip2px(13), 0, 0, 0);
        tvContent.setLayoutParams(tvContentParams);
        tvContent.setText("阅读全文");
        tvContent.setTextSize(15);
        tvContent.setTextColor(0xff181818);
        contentLL.addView(tvContent);

        ImageView enterIV = new ImageView(MeMessageActivity.this);
        LinearLayout.LayoutParams enterIVParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        enterIVParams.gravity = Gravity.CENTER_VERTICAL;
        enterIVParams.setMargins(0, 0, CommonUtil.dip2px(15), 0);
        enterIV.setLayoutParams(enterIVParams);
        enterIV.setImageResource(R.mipmap.me_into);
        contentLL.addView(enterIV);

        // The listener sits on the whole row, so the label and the arrow both respond to taps.
        contentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MeMessageActivity.this, WebActivity.class);
                intent.putExtra("ad", clickUrl);
                startActivity(intent);
            }
        });

        itemLL.addView(contentLL);

        // The card goes in right after its time label, so each label sits above its own message.
        messageLL.addView(itemLL);
    }

    /**
     * Sends one GET for the message list; all results come back through the handler's callbacks.
     */
    private void getMessage() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Limits the wait to 5000 ms before the request fails.
        client.setTimeout(5000);
        // With zero retries, a failed request goes straight to onFailure instead of being sent
        // again.
        client.setMaxRetriesAndTimeout(0, 5000);

        String url = BaseApplication.ServerURL + "/News/systemMessage/systemMessageList";
        Log.e(tag, "url:" + url);
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Hides the overlay first, so it is gone whether parsing then succeeds or fails.
                if (waitFL.getVisibility() == View.VISIBLE) {
                    waitFL.setVisibility(View.GONE);
                }
                // The user may have left the screen before the reply came; this stops views being
                // added to a destroyed activity.
                if (isDestroyed()) {
                    return;
                }

                // Expects {"result":[{title,imgUrl,say,clickUrl,time},…]}; the server's "say"
                // field becomes describes.
                try {
                    JSONObject json = new JSONObject(responseBody);
                    JSONArray result = json.getJSONArray("result");
                    Log.e(tag, "result:" + result);

                    // getString throws if any item lacks a key. Parsing finishes before drawing,
                    // so one bad item means no card is shown at all.
                    for (int i = 0; i < result.length(); i++) {
                        String title = result.getJSONObject(i).getString("title");
                        String imgUrl = result.getJSONObject(i).getString("imgUrl");
                        String describes = result.getJSONObject(i).getString("say");
                        String clickUrl = result.getJSONObject(i).getString("clickUrl");
                        String time = result.getJSONObject(i).getString("time");
                        list.add(new Message(time, title, imgUrl, describes, clickUrl));
                    }

                    // Draws the messages in array order, each card below the one before it.
                    for (int i = 0; i < list.size(); i++) {
                        Message message = list.get(i);
                        addMessage(message.time, message.title, message.imgUrl, message.describes, message.clickUrl);
                    }
                } catch (JSONException e) {
                    Log.d(tag, "JSONException:" + e.toString());
                    ToastUtils.showToast("JSONException");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                if (waitFL.getVisibility() == View.VISIBLE) {
                    waitFL.setVisibility(View.GONE);
                }

                Log.e(tag, "onFailure:" + error.toString());
                // The toast asks the user to try again later; no retry is scheduled.
                ToastUtils.showToast("连接服务器失败，请稍后再试");
            }
        });
    }

    /**
     * Holds the five strings from one JSON item between parsing and drawing; describes holds the
     * "say" value.
     */
    private class Message {
        String time;
        String title;
        String imgUrl;
        String describes;
        String clickUrl;

        Message(String time, String title, String imgUrl, String describes, String clickUrl) {
            this.time = time;
            this.title = title;
            this.imgUrl = imgUrl;
            this.describes = describes;
            this.clickUrl = clickUrl;
        }
    }
}
