package app.books.db;

/** Receives one result object (a BookInfo, cover bytes) or null. */
public interface ObjectCallback {
    void deliver(Object result);
}
