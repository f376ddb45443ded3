/*
 * ArrayList meant to hold FilterEntry items. It can produce an entry-by-entry copy, and it answers
 * lookups of any other type early.
 */
package app.books.db;

import app.common.Guards;

import java.util.ArrayList;

public final class FilterList extends ArrayList {
    public FilterList() {
        super();
    }

    public FilterList(int i) {
        super(i);
    }

    /**
     * The copy is sized to the current count. Each entry is rebuilt from its field and value, so
     * the copy shares no FilterEntry objects with this list, though it does share their field and
     * value objects.
     */
    public final FilterList copy() {
        FilterList newList = new FilterList(super.size());
        for (FilterEntry filterEntry : (Iterable<FilterEntry>) this) {
            Guards.checkNotNull(filterEntry);
            FilterField field = filterEntry.filterField;
            Guards.checkNotNullParameter(field, "filterField");
            String value = filterEntry.filterValue;
            Guards.checkNotNullParameter(value, "filterValue");
            newList.add(new FilterEntry(field, value));
        }
        return newList;
    }

    @Override
    public final boolean contains(Object obj) {
        if (!(obj instanceof FilterEntry)) {
            return false;
        }
        return super.contains((FilterEntry) obj);
    }

    @Override
    public final int indexOf(Object obj) {
        if (!(obj instanceof FilterEntry)) {
            return -1;
        }
        return super.indexOf((FilterEntry) obj);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof FilterEntry)) {
            return -1;
        }
        return super.lastIndexOf((FilterEntry) obj);
    }

    @Override
    public final boolean remove(Object obj) {
        if (!(obj instanceof FilterEntry)) {
            return false;
        }
        return super.remove((FilterEntry) obj);
    }
}
