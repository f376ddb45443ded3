/*
 * Saves (mode 0) or deletes (any other mode) one search-history item through the binder. On a true
 * result it updates the fragment's history list and redraws the chips.
 */
package app.library

import app.books.db.BinderAction
import app.books.db.BooleanCallback
import app.books.db.DatabaseBinder
import app.books.db.SearchHistoryItem

/** Mode 0 saves a new search query, shown first among the chips; mode 1 deletes one. */
class SearchCallback(private val item: SearchHistoryItem, private val fragment: LibraryFragment, private val mode: Int) :
    BinderAction, BooleanCallback {
    override fun bind(binder: DatabaseBinder) {
        if (mode == 0) {
            binder.service.saveBookSearchHistoryItem(item, binder.handler, this)
        } else {
            binder.service.removeBookSearchHistoryItem(item, binder.handler, this)
        }
    }

    override fun deliver(result: Boolean) {
        // A failed call or a destroyed view leaves the history unchanged.
        if (!result || fragment.view == null) {
            return
        }
        if (mode == 0) {
            // The item is inserted at index 0, so the newest query leads the chips.
            fragment.history.add(0, item)
        } else {
            fragment.history.remove(item)
        }
        LibraryFragment.updateHistoryChips(fragment)
    }
}
