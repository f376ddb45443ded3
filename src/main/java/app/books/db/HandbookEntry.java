package app.books.db;

/** One handbook item: its id and name. */
public final class HandbookEntry {
    public final long id;
    public final String name;

    public HandbookEntry(long id, String name) {
        this.id = id;
        this.name = name;
    }
}
