/*
 * Holds one mutable news-list row filled through its setters. adOrder is an Integer, not an int,
 * so null can mark a news item while ads carry their position. The image array and type string are
 * stored exactly as given; no count or value is checked here.
 */
package com.briletro.news.entity;

/**
 * 新闻列表的一条（新闻或原生广告）
 */
public class NewsEntity {
    private String title;
    private String src;//来源
    private String url;
    private String[] imageUrls;//固定 3 个，没有的为 ""
    private String type;//图文、大图、组图、大图广告、组图广告
    private Integer adOrder;//广告的排序，新闻为 null

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the stored array itself, so changes made through it show up in this entity.
     */
    public String[] getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getAdOrder() {
        return adOrder;
    }

    public void setAdOrder(Integer adOrder) {
        this.adOrder = adOrder;
    }
}
