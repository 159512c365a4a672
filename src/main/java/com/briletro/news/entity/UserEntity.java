/*
 * Stores the user's profile and gold figures as a LitePal row, so they can be saved and read back
 * without the server. It holds only a subset of User's fields: there is no id, signDaysAll,
 * isSign, isCallBack or any of the time counters. Every field is a private value with a plain
 * getter and setter, and no value is checked or converted. LitePal maps each non-static field to a
 * column, so adding or renaming a field here changes the stored schema. Nothing in this class
 * keeps it in step with User; code that copies values must set each field itself.
 */
package com.briletro.news.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 登录用户信息在本地数据库中的副本（取自 User）
 */
public class UserEntity extends LitePalSupport {
    private String name;
    private String iconUrl;
    private String male;
    private int age;
    private String phone;
    private String wechatName;
    private String wechat;
    private String alipayName;
    private String alipay;
    private String inviteCode;
    /**
     * Only the current run of sign-in days is kept; the all-time total from User has no column
     * here.
     */
    private int signDays;
    private int goldNumToday;
    private int goldNumAll;
    private int cashNumAll;
    /**
     * The boolean fields keep the "is" prefix while their accessors drop it in the setter
     * (setInvited, setShare, setFirstShare). Copying code must use those accessor names.
     */
    private boolean isInvited;
    /**
     * Kept as an int, matching User.resetChest, and read and written with no conversion.
     */
    private int resetChest;
    private int inviteNum;
    private boolean crash10;
    private boolean isShare;
    private boolean isFirstShare;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMale() {
        return male;
    }

    public void setMale(String male) {
        this.male = male;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechatName() {
        return wechatName;
    }

    public void setWechatName(String wechatName) {
        this.wechatName = wechatName;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public String getAlipay() {
        return alipay;
    }

    public void setAlipay(String alipay) {
        this.alipay = alipay;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public int getGoldNumToday() {
        return goldNumToday;
    }

    public void setGoldNumToday(int goldNumToday) {
        this.goldNumToday = goldNumToday;
    }

    public int getGoldNumAll() {
        return goldNumAll;
    }

    public void setGoldNumAll(int goldNumAll) {
        this.goldNumAll = goldNumAll;
    }

    public int getCashNumAll() {
        return cashNumAll;
    }

    public void setCashNumAll(int cashNumAll) {
        this.cashNumAll = cashNumAll;
    }

    public boolean isInvited() {
        return isInvited;
    }

    public void setInvited(boolean invited) {
        this.isInvited = invited;
    }

    public int getResetChest() {
        return resetChest;
    }

    public void setResetChest(int resetChest) {
        this.resetChest = resetChest;
    }

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public boolean isCrash10() {
        return crash10;
    }

    public void setCrash10(boolean crash10) {
        this.crash10 = crash10;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setShare(boolean share) {
        this.isShare = share;
    }

    public boolean isFirstShare() {
        return isFirstShare;
    }

    public void setFirstShare(boolean firstShare) {
        this.isFirstShare = firstShare;
    }
}
