/*
 * Stores one gold or cash detail as a LitePal row: a description, a whole amount and a time kept
 * as text. User keeps these rows in XinxiGlodAllList.
 */
package com.briletro.news.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 一条金币或现金明细
 */
public class XinxiEntity extends LitePalSupport {
    private String dec;
    private int num;
    private String time;

    public String getDec() {
        return dec;
    }

    public void setDec(String dec) {
        this.dec = dec;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
