/*
 * Keeps the logged-in user as static fields shared by the whole app. init copies every scalar from
 * a result object using opt lookups, so missing keys give defaults instead of exceptions. reset
 * reuses init with an empty object to restore those defaults and then empties the three lists.
 * init does not fill the lists.
 */
package com.briletro.news.entity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户的信息，由登录接口返回的 result 填充
 */
public class User {
    public static int id;
    public static String name = "";
    public static String iconUrl = "";
    public static String male = "";
    public static int age;
    public static String phone = "";
    public static String wechat = "";
    public static String wechatName = "";
    public static String alipay = "";
    public static String alipayName = "";
    public static String inviteCode = "";
    public static int signDays;
    public static int signDaysAll;
    public static boolean isSign;
    public static int goldNumToday;
    public static int goldNumAll;
    public static int cashNumAll;
    public static boolean isInvited;
    public static int inviteNum;
    public static boolean inviteNew;
    public static boolean crash10;
    public static boolean isShare;
    public static boolean isFirstShare;
    public static int shareTime;
    public static int newTime;
    public static int searchTime;
    public static int videoTime;
    public static int chestIndex;
    public static boolean isCallBack;
    public static int resetChest;

    /**
     * init never touches these lists; only reset clears them.
     */
    public static List<RecordEnity> recordAllList = new ArrayList<>();
    public static List<FriendEntity> friendList = new ArrayList<>();
    public static List<XinxiEntity> XinxiGlodAllList = new ArrayList<>();

    /**
     * Missing keys fall back to 0, "" or false. For example, {"id":7} sets id to 7 and leaves name
     * "", signDays 0 and isSign false. Keys present in the object replace the previous values.
     */
    public static void init(JSONObject result) {
        id = result.optInt("id");
        name = result.optString("name");
        iconUrl = result.optString("iconUrl");
        male = result.optString("male");
        age = result.optInt("age");
        phone = result.optString("phone");
        wechat = result.optString("wechat");
        wechatName = result.optString("wechatName");
        alipay = result.optString("alipay");
        alipayName = result.optString("alipayName");
        inviteCode = result.optString("inviteCode");
        signDays = result.optInt("signDays");
        signDaysAll = result.optInt("signDaysAll");
        isSign = flag(result, "isSign");
        goldNumToday = result.optInt("goldNumToday");
        goldNumAll = result.optInt("goldNumAll");
        cashNumAll = result.optInt("cashNumAll");
        isInvited = flag(result, "isInvited");
        inviteNum = result.optInt("inviteNum");
        inviteNew = flag(result, "inviteNew");
        crash10 = flag(result, "crash10");
        isShare = flag(result, "isShare");
        isFirstShare = flag(result, "isFirstShare");
        shareTime = result.optInt("shareTime");
        newTime = result.optInt("newTime");
        searchTime = result.optInt("searchTime");
        videoTime = result.optInt("videoTime");
        chestIndex = result.optInt("chestIndex");
        isCallBack = flag(result, "isCallBack");
        resetChest = result.optInt("resetChest");
    }

    /** 退出登录后恢复默认值 */
    public static void reset() {
        // An empty object drives every field through its opt default, so the defaults stay defined
        // in one place.
        init(new JSONObject());
        recordAllList.clear();
        friendList.clear();
        XinxiGlodAllList.clear();
    }

    /** 服务器用 1/0 表示的开关 */
    private static boolean flag(JSONObject result, String key) {
        // Accepts either encoding. An int 1 gives true through optInt, while a boolean true gives
        // 0 from optInt but true from optBoolean. 0, 2 or a missing key give false.
        return result.optInt(key) == 1 || result.optBoolean(key);
    }
}
