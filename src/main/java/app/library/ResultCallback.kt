/*
 * Runs one library load on the database binder and takes its result. bind picks the service call
 * by mode, and deliver writes the result into the fragment. Mode 0 refills the history and its
 * chips and then calls refreshContents; the other modes refill the contents, notify the adapter
 * and hide the progress popup.
 */
package app.library

import app.books.db.BinderAction
import app.books.db.CollectionCallback
import app.books.db.DatabaseBinder
import app.books.db.FilterList
import app.books.db.SearchHistoryItem
import io.gitlab.solvelia.project_s.R

/**
 * The library's loads: mode 0 (on resume) the search history, then the list; mode 1 the books
 * matching the query; mode 2 the books passing the filters. Both lists come sorted.
 */
class ResultCallback(private val fragment: LibraryFragment, private val mode: Int) : BinderAction, CollectionCallback {
    override fun bind(binder: DatabaseBinder) {
        val service = binder.service
        when (mode) {
            0 -> service.loadBookSearchHistory(binder.handler, this)
            1 -> service.loadBooks(FilterList(), fragment.sortOptions, fragment.query, binder.handler, this)
            else -> service.loadBooks(fragment.filters, fragment.sortOptions, "", binder.handler, this)
        }
    }

    override fun deliver(list: Collection<*>?) {
        // A result that arrives after the view is destroyed is dropped.
        if (fragment.view == null) {
            return
        }
        if (mode == 0) {
            fragment.history.clear()
            list?.forEach { fragment.history.add(it as SearchHistoryItem) }
            LibraryFragment.updateHistoryChips(fragment)
            // The list is refreshed only after the history has arrived, so the two loads run one
            // after the other.
            fragment.refreshContents()
            return
        }
        fragment.contents.clear()
        list?.let { fragment.contents.addAll(it.filterNotNull()) }
        fragment.mContentsAdapter.notifyDataSetChanged()
        if (mode == 1) {
            // Only a query search shows the count; for example, 3 hits fill search_result with 3
            // and the current query.
            fragment.mTvSearchingResult.text = fragment.getString(R.string.search_result, fragment.contents.size, fragment.query)
        }
        fragment.mProgressPopup.hide()
    }
}
