/*
 * Stand-in for the JShare SDK (cn.jiguang.share), which no registry here serves: a share and
 * sign-in service is not rebuilt, so this only lets the app's calls run.
 */
package cn.jiguang.share.android.api;

import cn.jiguang.share.android.model.BaseResponseInfo;

public interface AuthListener {
    void onComplete(Platform platform, int action, BaseResponseInfo data);

    void onError(Platform platform, int action, int errorCode, Throwable error);

    void onCancel(Platform platform, int action);
}
