/*
 * An immutable record of an image path, a text and a link, set once in the constructor and read
 * through getters only.
 */
package com.briletro.news.base;

/**
 * 一条活动：图片地址、活动名称、活动链接
 */
public class Action {
    private String path;
    private String txt;
    private String url;

    public Action(String path, String txt, String url) {
        this.path = path;
        this.txt = txt;
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public String getTxt() {
        return txt;
    }

    public String getUrl() {
        return url;
    }
}
