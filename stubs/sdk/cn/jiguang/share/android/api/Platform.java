/*
 * Stand-in for the JShare SDK (cn.jiguang.share), which no registry here serves: a share and
 * sign-in service is not rebuilt, so this only lets the app's calls run.
 */
package cn.jiguang.share.android.api;

public class Platform {
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 3;
    public static final int SHARE_APPS = 7;

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
