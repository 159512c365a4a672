/*
 * Declares only an empty nested class data, so it carries no values.
 */
package com.briletro.news.entity;

/**
 * 旧新闻接口（IDataAPI）的解析实体，已由 VLionJson 取代
 */
public class IDataApiNews {

    public static class data {
    }
}
