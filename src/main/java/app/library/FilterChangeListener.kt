package app.library

import app.books.db.FilterList

/** Brings changed filters (from the filter editor) into the library list. */
class FilterChangeListener(private val fragment: LibraryFragment) {
    /** Copies the filters into the library, updates the badge and reloads the list. */
    fun onFiltersChanged(filters: FilterList) {
        fragment.filters.clear()
        fragment.filters.addAll(filters)
        fragment.updateFilterBadge()
        fragment.refreshContents()
    }
}
