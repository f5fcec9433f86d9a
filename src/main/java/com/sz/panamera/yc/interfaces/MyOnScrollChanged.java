package com.sz.panamera.yc.interfaces;

/**
 * 监听scrollview滑动
 */

public interface MyOnScrollChanged {
    // scroll消息
    void onScrollChanged(int number);
}
