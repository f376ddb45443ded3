package app.books.db;

import java.util.ArrayList;

/** A list of handbook entries; tree marks the list that holds a tree (genres). */
public final class HandbookEntryList extends ArrayList<HandbookEntry> {
    public final boolean tree;

    public HandbookEntryList(boolean tree) {
        this.tree = tree;
    }

    public void add(int id, String name) {
        add(new HandbookEntry(id, name));
    }

    public void addEntry(long id, String name) {
        add(new HandbookEntry(id, name));
    }

    public int count() {
        return size();
    }

    public HandbookEntry findById(long id) {
        for (HandbookEntry entry : this) {
            if (entry.id == id) {
                return entry;
            }
        }
        return null;
    }
}
