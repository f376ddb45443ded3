/*
 * Single-method callback interface that hands one boolean result to whoever implements it.
 */
package app.books.db;

public interface BooleanCallback {
    void deliver(boolean result);
}
