/*
 * Callback that hands a listener a list of FileData items when an item is clicked.
 */
package com.sz.panamera.yc.interfaces;

import com.sz.panamera.yc.bean.FileData;

import java.util.ArrayList;

/**
 * @describe item指向点击
 */

public interface ResultItemOnClicklistenter {
    void onItemClick(ArrayList<FileData> list);
}
