package app.books.db;

import java.io.Serializable;
import java.util.Objects;

/** One filter: its kind and its value (text, or a handbook id as a string). */
public final class FilterEntry implements Serializable {
    public final FilterField filterField;
    public final String filterValue;

    public FilterEntry(FilterField filterField, String filterValue) {
        this.filterField = filterField;
        this.filterValue = filterValue;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof FilterEntry && filterField == ((FilterEntry) obj).filterField
                && filterValue.equals(((FilterEntry) obj).filterValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filterField, filterValue);
    }
}
