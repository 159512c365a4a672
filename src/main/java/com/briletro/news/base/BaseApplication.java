/*
 * Holds process-wide static state: server addresses, login flags and the application instance.
 * onCreate stores the instance for getContext, initializes the LitePal database and registers the
 * activity lifecycle handler.
 */
package com.briletro.news.base;

import android.app.Application;
import android.content.Context;

import com.briletro.news.listener.MyLifecycleHandler;

import org.litepal.LitePal;

/**
 * 全局状态：登录状态、服务器地址、分享地址和应用 Context
 */
public class BaseApplication extends Application {
    /** 新版接口服务器（8083 端口）的地址 */
    public static String ServerURL = "http://203.0.113.10:8083";
    /** 旧版接口服务器（8081 端口）的地址 */
    public static String OldServerURL = "http://203.0.113.10:8081";
    /** 新闻、视频信息流的地址 */
    public static String FeedURL = "http://api.viaweb.cn";

    /**
     * Plain static flags with no synchronization; other code reads and writes them directly.
     */
    public static boolean login = false;
    public static boolean firstOpen = false;
    public static String phone;
    public static String toke;

    /**
     * The share links are final and built from ServerURL when the class loads. Reassigning
     * ServerURL later does not change them.
     */
    public static final String QRCodeURL = ServerURL + "/News/share/qrcode.html";
    public static final String MeFragmentShareURL = ServerURL + "/News/share/invite.html";
    public static final String MeFriendShareURL = ServerURL + "/News/share/friend.html";
    public static final String CallBackShareURL = ServerURL + "/News/share/callback.html";
    public static final String NewShareURL = ServerURL + "/News/share/news.html";
    public static final String SignShareURL = ServerURL + "/News/share/sign.html";
    public static final String SearchURL = "https://m.baidu.com/s?word=";
    public static final String ShareDes = "看新闻，领金币，提现金";

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LitePal.initialize(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }
}
