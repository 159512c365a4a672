/*
 * Holds one reply with no setters, so its fields change only through reflection; both names
 * default to "" while content stays null.
 */
package com.briletro.news.entity;

/**
 * 对一条评论的回复：accountName 回复 answerName
 */
public class CommentaryAnswerEntity {
    private String accountName = "";
    private String answerName = "";
    private String content;

    public String getAccountName() {
        return accountName;
    }

    public String getAnswerName() {
        return answerName;
    }

    public String getContent() {
        return content;
    }
}
