package app.library;

import app.books.db.FilterList;

/**
 * TEMPORARY placeholder (area-filters): the library screen's FilterChangeListener(LibraryFragment)
 * replaces it at merge. Receives the filters the editor's Show button hands over.
 */
public class FilterChangeListener {
    public FilterChangeListener(Object fragment) {
    }

    public void onFiltersChanged(FilterList filters) {
    }
}
