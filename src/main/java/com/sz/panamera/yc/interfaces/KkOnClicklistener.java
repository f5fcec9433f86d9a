package com.sz.panamera.yc.interfaces;

/**
 * @describe item点击监听
 */

public interface KkOnClicklistener {
    /**
     * Reports the clicked item's type and position.
     */
    void onItemClick(int type, int position);
}
