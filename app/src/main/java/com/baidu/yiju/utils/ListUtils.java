package com.baidu.yiju.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-safe list access.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static int getCount(Collection<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * The item at position, or null when the list is null or the position is out of range.
     */
    public static <T> T getItem(List<T> list, int position) {
        if (list == null || position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }
}
