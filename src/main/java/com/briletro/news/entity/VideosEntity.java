/*
 * Holds one mutable video-list row with a type string and a video URL, stored exactly as set.
 */
package com.briletro.news.entity;

/**
 * 视频列表的一条
 */
public class VideosEntity {
    private String type;//视频、广告
    private String videoUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
