package app.books.db;

/**
 * Receives one HandbookEntryList result through deliver, nothing else passes.
 */
public interface ResultCallback {
    void deliver(HandbookEntryList result);
}
