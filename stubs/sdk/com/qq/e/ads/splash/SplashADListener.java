/*
 * Stand-in for the GDT (Tencent) ads SDK (com.qq.e), which no registry here serves: an ad service
 * is not rebuilt, so there are never ads to show and every request answers onNoAD.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
