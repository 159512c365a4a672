/*
 * Stand-in for the JShare SDK (cn.jiguang.share), which no registry here serves: a share and
 * sign-in service is not rebuilt, so this only lets the app's calls run.
 */
package cn.jiguang.share.qqmodel;

public class QZone {
    public static final String Name = "QZone";
}
