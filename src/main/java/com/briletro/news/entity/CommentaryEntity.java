/*
 * Holds one comment or advertisement row. It has getters only, so its fields are filled through
 * reflection; type picks between a comment and an ad, and adImgUrl belongs to the ad case.
 */
package com.briletro.news.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条评论（或评论区里的广告）
 */
public class CommentaryEntity {
    private String type;//评论、广告
    private String imgUrl;//头像
    private String name;
    /**
     * Stays 0 when no value is provided.
     */
    private int likeNum;
    private String content;
    private String city;
    private String time;
    /**
     * Starts as an empty list, so a comment without replies yields an empty list rather than null,
     * unless reflection writes null.
     */
    private List<CommentaryAnswerEntity> answerList = new ArrayList<>();
    private String adImgUrl;//广告大图

    public String getType() {
        return type;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getName() {
        return name;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public String getContent() {
        return content;
    }

    public String getCity() {
        return city;
    }

    public String getTime() {
        return time;
    }

    public List<CommentaryAnswerEntity> getAnswerList() {
        return answerList;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }
}
