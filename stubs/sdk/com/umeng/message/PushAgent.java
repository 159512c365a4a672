/*
 * Stand-in for the Umeng push SDK (com.umeng.message), which no registry here serves: a push
 * service is not rebuilt, so this only lets the app's calls run.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** Counts an app start with the push service; here there is none to tell. */
    public void onAppStart() {
    }
}
