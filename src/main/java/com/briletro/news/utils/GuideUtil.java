/*
 * Shows a one-page newbie guide over an activity that cannot be dismissed by tapping elsewhere. It
 * highlights the given view, uses a caller-supplied layout whose id_next view advances it, and
 * reports state changes through the listener.
 */
package com.briletro.news.utils;

import android.app.Activity;
import android.view.View;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.model.GuidePage;

public class GuideUtil {

    //开始指导
    public static void start(Activity context, View view,
                             int layout_guide, int id_next, OnGuideChangedListener listener) {

        GuidePage guidePage = GuidePage.newInstance()
                .setEverywhereCancelable(false)     //点击其他地方不可取消
                .addHighLight(view)
                .setLayoutRes(layout_guide, id_next);       //自定义布局

        // alwaysShow(true) makes the guide appear on every call, not only once for label "1".
        NewbieGuide.with(context)
                .setLabel("1")                   //引导标识
                .alwaysShow(true)
                .setOnGuideChangedListener(listener)    //状态改变监听器
                .addGuidePage(guidePage)
                .show();
    }

}
