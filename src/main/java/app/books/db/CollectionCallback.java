/*
 * Single-method callback that hands a raw, untyped Collection to whoever implements it.
 */
package app.books.db;

import java.util.Collection;

public interface CollectionCallback {
    void deliver(Collection list);
}
