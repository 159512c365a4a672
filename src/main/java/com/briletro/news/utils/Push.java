/*
 * Plain data holder for one received push message, which PushTools maps field by field to the
 * columns of the push table. id is the row key read back from the table; the other fields are
 * strings stored as given.
 */
package com.briletro.news.utils;

/**
 * 一条收到的推送通知，对应 push.db 的 push 表
 */
public class Push {
    /**
     * Filled only when a row is read back; add never writes it, so the database assigns the row
     * id.
     */
    private int id;
    private String imageUrl;
    private String title;
    private String content;
    private String time;
    private String htmlPath;//文章地址

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    public void setHtmlPath(String htmlPath) {
        this.htmlPath = htmlPath;
    }
}
