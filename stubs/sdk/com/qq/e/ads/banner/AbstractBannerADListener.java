/*
 * Stand-in for the GDT (Tencent) ads SDK (com.qq.e), which no registry here serves: an ad service
 * is not rebuilt, so there are never ads to show and every request answers onNoAD.
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onNoAD(AdError error);

    public abstract void onADReceiv();
}
