/*
 * Null-tolerant emptiness checks for lists: a null list counts as empty, so isNotEmpty is true
 * only for a non-null list that has elements.
 */
package com.velrinor.lib.factory.utils;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ListUtils {
    static {
        new TypeToken<String>() {};
    }

    public static <E> boolean isEmpty(List<E> list){
        return list == null || list.isEmpty();
    }

    public static <E> boolean isNotEmpty(List<E> list){
        return !isEmpty(list);
    }
}
