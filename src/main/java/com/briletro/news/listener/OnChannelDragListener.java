/*
 * Adds to the channel callbacks a hook that fires when an item's holder starts being dragged.
 */
package com.briletro.news.listener;

import com.chad.library.adapter.base.BaseViewHolder;

public interface OnChannelDragListener extends OnChannelListener {

    /**
     * 开始拖拽
     */
    void onStarDrag(BaseViewHolder holder);
}
