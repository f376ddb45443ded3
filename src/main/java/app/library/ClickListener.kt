/*
 * Handles taps on the library's buttons by which: 0 opens a chooser of sort orders, 1 and 2 open
 * the filter editor, and any other value clears the book search history through the database
 * service. A chosen sort is stored in the fragment first, then the sort button is updated and the
 * list reloaded, so both read the new setting.
 */
package app.library

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.books.db.SortOrder
import app.books.db.SortSettings
import io.gitlab.solvelia.project_s.R

/** The library's buttons: 0 sort (chooser of order and direction), 1 and 2 filters, 3 clear the search history. */
class ClickListener(private val fragment: LibraryFragment, private val which: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (which) {
            // Row i of the chooser is SORTS[i], and odd rows are the reversed ones, so i = 3 gives
            // SortByRecentlyOpened with reverse true.
            0 -> AlertDialog.Builder(fragment.requireContext()).setItems(SORTS.map { fragment.getString(it.second) }.toTypedArray()) { _, i ->
                fragment.sortOptions = SortSettings(SORTS[i].first, i % 2 == 1)
                fragment.updateSortButton()
                fragment.refreshContents()
            }.show()
            1, 2 -> fragment.showFilters()
            else -> fragment.dispatcher?.post { binder ->
                binder.service.clearBookSearchHistory(binder.handler) {
                    // The history chips are touched only when clearing succeeded and the tab still
                    // has a view once the result comes back.
                    if (it && fragment.view != null) {
                        fragment.history.clear()
                        LibraryFragment.updateHistoryChips(fragment)
                    }
                }
            }
        }
    }

    /**
     * Orders sit at even positions and their reversed rows at odd ones; the chooser takes the
     * reverse flag from that parity.
     */
    companion object {
        /** The chooser's rows: each order, then reversed. */
        val SORTS = listOf(
            SortOrder.SortByAuthor to R.string.sort_by_author, SortOrder.SortByAuthor to R.string.reverse_sort_by_author,
            SortOrder.SortByRecentlyOpened to R.string.sort_by_recently_opened, SortOrder.SortByRecentlyOpened to R.string.reverse_sort_by_recently_opened,
            SortOrder.SortByRecentlyAdded to R.string.sort_by_recently_added, SortOrder.SortByRecentlyAdded to R.string.reverse_by_recently_added,
            SortOrder.SortFavorites to R.string.sort_by_favorites, SortOrder.SortFavorites to R.string.reverse_sort_by_favorites
        )
    }
}
