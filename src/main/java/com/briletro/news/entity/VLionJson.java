/*
 * Holds Gson target types for the feed service, which returns an array of New items. Each item
 * describes one article, video or ad, told apart by is_ad and is_video. Its pictures arrive as a
 * list of Images objects, each carrying a url.
 */
package com.briletro.news.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * viaweb 新闻/视频接口的 Gson 解析实体，接口返回 New 的数组，字段名即 json 的键
 */
public class VLionJson {

    public static class New {
        private String title;
        private String clk_url;//文章或视频地址
        private String source;
        private boolean is_ad;
        private boolean is_video;
        private String offset;//翻页用，下次请求带回
        /**
         * New has a no-argument constructor, so Gson runs this initializer. The list therefore
         * stays empty, not null, when the key is absent.
         */
        private List<Images> images = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public String getClk_url() {
            return clk_url;
        }

        public String getSource() {
            return source;
        }

        /**
         * Both flags default to false, so an item missing the keys reads as a plain article.
         */
        public boolean isIs_ad() {
            return is_ad;
        }

        public boolean isIs_video() {
            return is_video;
        }

        public String getOffset() {
            return offset;
        }

        public List<Images> getImages() {
            return images;
        }
    }

    public static class Images {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
