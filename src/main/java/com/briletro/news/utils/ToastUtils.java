/*
 * Shows a short toast with the application context from any thread. On the main thread it shows at
 * once; otherwise it posts itself to the main looper and runs again there.
 */
package com.briletro.news.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.briletro.news.base.BaseApplication;

/**
 * 无需 Context、可在任意线程调用的 Toast
 */
public class ToastUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This re-entry runs on the main looper, so it takes the first branch and
                    // cannot post again.
                    showToast(message);
                }
            });
        }
    }
}
