/*
 * Immutable value holding one past search: when it ran, the query text, and the case and
 * whole-word flags. Equality and hashing cover all four fields, so the same query at two
 * timestamps counts as two distinct items.
 */
package app.books.db;

import app.common.Guards;

public final class SearchHistoryItem {
    public final long timeStamp;
    public final String searchQuery;
    public final boolean caseSensitive;
    public final boolean wholeWords;

    /**
     * Defaults both match flags to false.
     */
    public SearchHistoryItem(long timeStamp, String searchQuery) {
        this(timeStamp, searchQuery, false, false);
    }

    public SearchHistoryItem(long timeStamp, String searchQuery, boolean caseSensitive, boolean wholeWords) {
        Guards.checkNotNullParameter(searchQuery, "searchQuery");
        this.timeStamp = timeStamp;
        this.searchQuery = searchQuery;
        this.caseSensitive = caseSensitive;
        this.wholeWords = wholeWords;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SearchHistoryItem)) {
            return false;
        }

        SearchHistoryItem other = (SearchHistoryItem) obj;
        return this.timeStamp == other.timeStamp
                && Guards.areEqual(this.searchQuery, other.searchQuery)
                && this.caseSensitive == other.caseSensitive
                && this.wholeWords == other.wholeWords;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in order with multiplier 31. For timestamp 0, query "a" and both flags
        // false, this gives ((0*31+97)*31+1237)*31+1237 = 132801, since "a" hashes to 97 and
        // Boolean.hashCode(false) is 1237.
        return Boolean.hashCode(this.wholeWords)
                + ((Boolean.hashCode(this.caseSensitive)
                + ((this.searchQuery.hashCode() + (Long.hashCode(this.timeStamp) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The case flag is printed under the label caseSensitivity.
        return "SearchHistoryItem(timeStamp=" + this.timeStamp
                + ", searchQuery=" + this.searchQuery
                + ", caseSensitivity=" + this.caseSensitive
                + ", wholeWords=" + this.wholeWords + ")";
    }
}
