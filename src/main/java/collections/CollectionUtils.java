/*
 * Adds every element of an array to a raw collection through Collections.addAll, with the
 * unchecked warning suppressed.
 */
package collections;

import java.util.Collection;
import java.util.Collections;

public final class CollectionUtils {
    @SuppressWarnings("unchecked")
    public static void addAll(Collection collection, Object[] items) {
        Collections.addAll(collection, items);
    }
}
