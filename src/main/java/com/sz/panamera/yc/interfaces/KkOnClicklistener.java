package com.sz.panamera.yc.interfaces;

/**
 * @describe item点击监听
 */

public interface KkOnClicklistener {
    /**
     * Reports the clicked item's position together with a separate id value.
     */
    void onItemClick(int position, int id);
}
