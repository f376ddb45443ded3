package app.compare;

import java.util.Comparator;

import app.books.db.HandbookEntry;

/** Orders handbook entries by name, ignoring case (the authors list). */
public final class EntryComparator implements Comparator<Object> {
    public final int kind;

    public EntryComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return ((HandbookEntry) a).name.compareToIgnoreCase(((HandbookEntry) b).name);
    }
}
