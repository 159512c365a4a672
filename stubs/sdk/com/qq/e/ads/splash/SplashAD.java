/*
 * Stand-in for the GDT (Tencent) ads SDK (com.qq.e), which no registry here serves: an ad service
 * is not rebuilt, so there are never ads to show and every request answers onNoAD.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/** Fetches and shows on construction; having no ad, it answers onNoAD at once. */
public class SplashAD {

    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId,
                    String posId, SplashADListener listener, int fetchDelay) {
        // Runs before the constructor returns; container, skipContainer and fetchDelay are
        // ignored.
        listener.onNoAD(new AdError(5004, "no ad: this build has no ad service"));
    }
}
