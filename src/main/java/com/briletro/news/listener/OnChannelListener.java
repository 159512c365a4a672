/*
 * Callbacks for editing channels: reordering an item and moving an item between my channels and
 * recommended channels, each given a start and an end position.
 */
package com.briletro.news.listener;

public interface OnChannelListener {

    /**
     * 频道位置移动
     */
    void onItemMove(int starPos, int endPos);

    /**
     * 点击我的频道逻辑
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * 点击推荐频道逻辑
     */
    void onMoveToOtherChannel(int starPos, int endPos);
}
