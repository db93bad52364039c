package com.ralnevex.utils;

import java.util.Collection;
import java.util.List;

public class ListUtils {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /** True when the two lists differ in size or in any element (compared with equals). */
    public static boolean isDifferent(List<?> first, List<?> second) {
        if (first == second) {
            return false;
        }
        if (first == null || second == null || first.size() != second.size()) {
            return true;
        }
        for (int i = 0; i < first.size(); i++) {
            Object a = first.get(i);
            Object b = second.get(i);
            if (a == null ? b != null : !a.equals(b)) {
                return true;
            }
        }
        return false;
    }
}
