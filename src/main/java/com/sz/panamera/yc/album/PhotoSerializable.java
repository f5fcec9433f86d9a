package com.sz.panamera.yc.album;

import java.io.Serializable;
import java.util.List;

/**
 * Pictures handed between the album screens in an extra, with the number already picked.
 */
public class PhotoSerializable implements Serializable {

    private List<PhotoInfo> list;
    private int totalCount;

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
