package com.zenraro.tools;

import java.util.Collection;

public class ArrayUtils {

    /** True for null or an empty collection. */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
