/*
 * Orders SortModel entries by their sort-letter string in ascending order, with the "#" group
 * after all other letters.
 */
package com.sz.panamera.yc.utils;

import com.sz.panamera.yc.bean.SortModel;

import java.util.Comparator;

/**
 * 按首字母排序, "#" last
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        String a = o1.getSortLetters(), b = o2.getSortLetters();
        // Equality is tested first so that two "#" entries compare as 0 rather than each sorting
        // after the other.
        if (a.equals(b)) {
            return 0;
        }
        if (a.equals("#")) {
            return 1;
        }
        if (b.equals("#")) {
            return -1;
        }
        return a.compareTo(b);
    }
}
