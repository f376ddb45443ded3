package io.gitlab.solvelia.project_s

import androidx.fragment.app.DialogFragment
import app.books.db.FilterList
import app.books.db.MainDispatcher
import app.library.FilterChangeListener

/**
 * TEMPORARY (area-library only): the members of the filter editor that LibraryFragment names, so
 * that it compiles while FilterDialogFragment.java (issue 5) is still excluded. Delete this file
 * when FilterDialogFragment.java is merged.
 */
class FilterDialogFragment(val filters: FilterList, val callback: MainDispatcher?) : DialogFragment() {
    @JvmField
    var repository: FilterChangeListener? = null
}
