/*
 * Stand-in for the JShare SDK (cn.jiguang.share), which no registry here serves: a share and
 * sign-in service is not rebuilt, so this only lets the app's calls run.
 */
package cn.jiguang.share.android.api;

import cn.jiguang.share.android.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class JShareInterface {
    private static final int ACTION_SHARE = 9;
    private static final int ACTION_USER_INFO = 8;
    private static final Map<String, UserInfo> accounts = new HashMap<>();

    /** Sets the account that getUserInfo answers for the platform; null takes it away again. */
    public static synchronized void setUserInfo(String platformName, UserInfo info) {
        if (info == null) {
            accounts.remove(platformName);
        } else {
            accounts.put(platformName, info);
        }
    }

    /** Nothing is sent anywhere: the share is reported done to the given listener. */
    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        if (listener != null) {
            // Called before share returns, on the caller's thread; JShare reports a share only
            // after the platform's app answers.
            listener.onComplete(new Platform(platformName), ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** Answers the account set for the platform, or onCancel when none is. */
    public static void getUserInfo(String platformName, AuthListener listener) {
        UserInfo info;
        synchronized (JShareInterface.class) {
            info = accounts.get(platformName);
        }
        if (info == null) {
            listener.onCancel(new Platform(platformName), ACTION_USER_INFO);
        } else {
            listener.onComplete(new Platform(platformName), ACTION_USER_INFO, info);
        }
    }
}
