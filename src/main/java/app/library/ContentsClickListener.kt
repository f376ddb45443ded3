package app.library

import io.gitlab.solvelia.project_s.BookInfo

/** A tapped list row (mode 1): a book is opened in the reader. */
class ContentsClickListener(private val fragment: BaseFragment, private val mode: Int) {
    fun onClick(item: Any) {
        if (mode == 1 && item is BookInfo) {
            LibraryFragment.openBook(fragment, item)
        }
    }
}
