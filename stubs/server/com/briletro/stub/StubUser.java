/*
 * Part of the stub server (see StubServer): one account. The field names are the keys of the
 * login answer's "result", which the app's User.init reads.
 */
package com.briletro.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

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
}
