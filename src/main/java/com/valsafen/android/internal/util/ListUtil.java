/*
 * Finds by binary search where an item goes in a list already sorted by the comparator, moving
 * past equal items.
 */
package com.valsafen.android.internal.util;

import java.util.Comparator;
import java.util.List;

public class ListUtil {
    /**
     * The index at which item keeps the sorted list sorted; after any items that compare equal.
     */
    public static <T> int binarySearchInsertIndex(List<T> list, T item, Comparator<? super T> comparator) {
        int low = 0;
        int high = list.size();
        while (low < high) {
            // The unsigned shift keeps the midpoint right even if low plus high overflows. With
            // [1, 2, 2, 5], inserting 2 gives 3; an empty list gives 0.
            int middle = (low + high) >>> 1;
            if (comparator.compare(list.get(middle), item) <= 0) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        return low;
    }
}
