/*
 * Stand-in for the GDT (Tencent) ads SDK (com.qq.e), which no registry here serves: an ad service
 * is not rebuilt, so there are never ads to show and every request answers onNoAD.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/** An empty banner: the listener is told at once that there is no ad. */
public class BannerView extends FrameLayout {

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    /**
     * onNoAD fires inside this setter, whereas GDT's BannerView waits for loadAD.
     */
    public void setADListener(AbstractBannerADListener listener) {
        if (listener != null) {
            listener.onNoAD(new AdError(5004, "no ad: this build has no ad service"));
        }
    }
}
