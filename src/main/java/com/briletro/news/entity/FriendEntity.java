/*
 * Stores one friend as a LitePal row with name, gold figures, days since last login and a friend
 * id. The id accessors map to friendId.
 */
package com.briletro.news.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 好友（邀请的好友或可召回的好友）
 */
public class FriendEntity extends LitePalSupport {
    private String name;
    private int goldAmount;
    private int goldContribution;
    /**
     * A whole number of days, stored as given by the setter with no range check.
     */
    private int unLoginDays;
    private String friendId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGoldAmount() {
        return goldAmount;
    }

    public void setGoldAmount(int goldAmount) {
        this.goldAmount = goldAmount;
    }

    public int getGoldContribution() {
        return goldContribution;
    }

    public void setGoldContribution(int goldContribution) {
        this.goldContribution = goldContribution;
    }

    public int getUnLoginDays() {
        return unLoginDays;
    }

    public void setUnLoginDays(int unLoginDays) {
        this.unLoginDays = unLoginDays;
    }

    /**
     * Returns the friend's string id, not the LitePal row id of this record.
     */
    public String getId() {
        return friendId;
    }

    public void setId(String id) {
        this.friendId = id;
    }
}
