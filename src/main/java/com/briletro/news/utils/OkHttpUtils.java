/*
 * Holds one shared OkHttpClient with a 5-second read timeout and sends asynchronous GET requests
 * through it.
 */
package com.briletro.news.utils;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpUtils {
    private OkHttpClient      mOkHttpClient;
    private static volatile OkHttpUtils mInstance;

    private OkHttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder().readTimeout(5,
            TimeUnit.SECONDS);
        mOkHttpClient = builder.build();
    }

    /**
     * 获取到 OkHttpUtils 的实例(单例模式)
     * @return OkHttpUtils 唯一实例
     */
    public static OkHttpUtils getInstance() {
        // Double-checked creation: the volatile field and the second null test under the lock make
        // racing first callers share one instance.
        if (mInstance == null) {
            synchronized (NetUtils.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }


    /**
     * 通过 get 与服务器进行异步通信
     * @param url 网络地址
     * @param callback 回调（onFailure、onResponse）
     */
    public void getAsyn(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Returns at once. OkHttp calls the callback on its own worker thread, so any UI work
        // there must be posted to the main thread.
        mOkHttpClient.newCall(request).enqueue(callback);
    }


}
