/*
 * Fixes the setup order for activities. onCreate stores the context, reports the start to the push
 * SDK, and then calls loadViewLayout, bindViews, processLogic and setListener in that order.
 * Subclasses must set their content view in loadViewLayout so that bindViews can find views.
 * onResume and onPause forward to the analytics agent.
 */
package com.briletro.news.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Activity 基类：依次调用 loadViewLayout、bindViews、processLogic、setListener
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    private boolean enableSwipe = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        PushAgent.getInstance(this).onAppStart();
        loadViewLayout();
        bindViews();
        // savedInstanceState is null on a first launch and non-null when the activity is
        // recreated.
        processLogic(savedInstanceState);
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /** 开关右滑关闭页面 */
    protected void setEnableSwipe(boolean enable) {
        enableSwipe = enable;
    }

    protected abstract void loadViewLayout();

    protected abstract void bindViews();

    protected abstract void processLogic(Bundle savedInstanceState);

    protected abstract void setListener();
}
