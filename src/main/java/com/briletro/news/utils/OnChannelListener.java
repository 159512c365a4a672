/*
 * Callback contract for channel-list drag operations: reordering an item, and moving one between
 * the user's channels and the other channels, each given start and end positions.
 */
package com.briletro.news.utils;

public interface OnChannelListener {

    /**
     * item 移动
     * @param starPos int 起始位置
     * @param endPos  int 结束位置
     */
    void onItemMove(int starPos, int endPos);

    /**
     * 移动到我的频道
     * @param starPos int 起始位置
     * @param endPos  int 结束位置
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * 移动到其他频道
     * @param starPos int 起始位置
     * @param endPos  int 结束位置
     */
    void onMoveToOtherChannel(int starPos, int endPos);

}
