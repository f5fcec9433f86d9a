/*
 * Callback that reports a clicked item's position and an int id.
 */
package com.sz.panamera.yc.interfaces;

/**
 * @describe item点击监听
 */

public interface ResultOnClicklistenter {
    void onItemClick(int position, int id);
}
