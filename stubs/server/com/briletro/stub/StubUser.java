/*
 * Part of the stub server (see StubServer): one account. The field names are the keys of the
 * login answer's "result", which the app's User.init reads.
 */
package com.briletro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class StubUser {
    public int id;
    public String tel = "";
    public String pwd = "";
    public boolean disabled;
    public boolean online;
    public String name = "";
    public String iconUrl = "";
    public String male = "";
    public int age;
    public String phone = "";
    public String wechat = "";
    public String wechatName = "";
    public String alipay = "";
    public String alipayName = "";
    public String inviteCode = "";
    public int signDays;
    public int signDaysAll;
    public int isSign;
    public int goldNumToday;
    public int goldNumAll;
    public int cashNumAll;
    public int crash10;
    public int isInvited;
    public int inviteNum;
    public int isShare;
    public int isFirstShare;
    public int shareTime;
    public int newTime;
    public int searchTime;
    public int videoTime;
    public int chestIndex;
    public int isCallBack;
    /** The day that the daily counters count (the server's own: not seeded, not sent). */
    transient LocalDate day;
    /** MoneyApi (transfer/audit, transfer/cashoutRecord, information/list, leijilist): the gold log and the cash-out records. */
    transient com.google.gson.JsonArray goldLog, cashouts;
    /** The 8081 server's own (LegacyApi): the session token of user/login.do, the profile's email and
     * intro (queryUserInfo.do, addUserInfo.do), and the feedback sent with suggestion/add.do. */
    public transient String legacyToken;
    public transient String email = "";
    public transient String intro = "";
    public transient java.util.List<java.util.Map<String, String>> suggestions = new java.util.ArrayList<>();

    /** The user as the login answers send it: without the password and the server's own flags. */
    public JsonObject toResult() {
        JsonObject result = new Gson().toJsonTree(this).getAsJsonObject();
        result.remove("pwd");
        result.remove("tel");
        result.remove("disabled");
        result.remove("online");
        return result;
    }

    /** Credits gold earned today. */
    public void addGold(int gold) {
        goldNumToday += gold;
        goldNumAll += gold;
    }

    /** Starts the daily counters again on a new day, and the week's share (isShare) and sign-ins (signDays) on a new week. */
    public void startDay() {
        LocalDate today = LocalDate.now();
        if (day != null && !today.equals(day)) {
            goldNumToday = 0;
            isSign = 0;
            newTime = 0;
            searchTime = 0;
            videoTime = 0;
            shareTime = 0;
            if (!today.with(DayOfWeek.MONDAY).equals(day.with(DayOfWeek.MONDAY))) {
                isShare = 0;
                signDays = 0;
            }
        }
        day = today;
    }
}
