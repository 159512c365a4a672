/*
 * Lists stored push messages as plain text rows built in code. It reads every Push through
 * PushTools.findAll and adds one TextView per message to messageLL, in the order that call returns
 * them. A row opens RegisterByPhone with the message's link in the "url" extra, and only when that
 * link is non-empty.
 */
package com.briletro.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletro.news.utils.CommonUtil;
import com.briletro.news.utils.Push;
import com.briletro.news.utils.PushTools;
import com.umeng.message.PushAgent;

/**
 * 消息：收到的推送通知（MyReceiver 存入 push.db），最新的在前，点击打开文章
 */
public class MessageNewsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_message);
        PushAgent.getInstance(this).onAppStart();

        // Loading is synchronous inside onCreate, so the wait overlay is hidden straight away.
        findViewById(R.id.me_message_waitFL).setVisibility(View.GONE);
        findViewById(R.id.me_message_backRL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout messageLL = (LinearLayout) findViewById(R.id.me_message_messageLL);
        for (final Push push : new PushTools(this).findAll()) {
            TextView tv = new TextView(this);
            // Uses 13 dp padding left and right and 10 dp top and bottom, converted to pixels by
            // dip2px.
            tv.setPadding(CommonUtil.dip2px(13), CommonUtil.dip2px(10), CommonUtil.dip2px(13), CommonUtil.dip2px(10));
            tv.setTextSize(15);
            tv.setTextColor(0xff181818);
            // Each row shows three lines: time, title, then content.
            tv.setText(push.getTime() + "\n" + push.getTitle() + "\n" + push.getContent());
            // Rows with an empty or null link get no listener and do not react to taps.
            if (!TextUtils.isEmpty(push.getHtmlPath())) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MessageNewsActivity.this, RegisterByPhone.class);
                        intent.putExtra("url", push.getHtmlPath());
                        startActivity(intent);
                    }
                });
            }
            messageLL.addView(tv);
        }
    }
}
