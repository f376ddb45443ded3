/*
 * Receives the current and previous AppProperties together in one call.
 */
package app.library;

public interface PairCallback {
    void onPair(AppProperties current, AppProperties previous);
}
