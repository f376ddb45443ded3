package app.library

import androidx.fragment.app.Fragment
import app.books.db.MainDispatcher
import io.gitlab.solvelia.project_s.BookInfo
import java.util.ArrayList

/**
 * A library tab: its way to the book database, the host and options it was made with, and the
 * contract of its list (refresh, back, action mode).
 */
abstract class BaseFragment(val dispatcher: MainDispatcher?, val host: LibraryHost?, val options: LibraryOptions?) : Fragment() {
    var changeListener: FilterChangeListener? = null

    /** The host activity is finished once a book has been opened in the reader. */
    val finishAfterOpen: Boolean
        get() = options?.finishAfterOpen ?: false

    /** Reloads the list as the current query, filters and sorting say. */
    fun refreshContents() = updateFilterButtons()

    abstract fun updateFilterButtons()

    abstract fun finishActionMode()

    /** True when the back press was handled here. */
    abstract fun onBackPressed(): Boolean

    /** Books swiped off the list: the library tab removes them from the library; then done runs. */
    open fun removeBooks(books: ArrayList<BookInfo>, done: Runnable) {
        dispatcher?.post { it.service.removeMultipleBookInfo(books, it.handler) { done.run() } }
    }
}
