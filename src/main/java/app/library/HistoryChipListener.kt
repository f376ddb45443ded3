package app.library

import android.view.View
import com.google.android.material.chip.Chip

/** A history chip's click re-runs its query; its close icon deletes it (found by the timestamp in its tag). */
class HistoryChipListener private constructor(
    private val fragment: LibraryFragment,
    private val chip: Chip,
    private val delete: Boolean
) : View.OnClickListener {
    constructor(fragment: LibraryFragment, chip: Chip) : this(fragment, chip, false)
    constructor(chip: Chip, fragment: LibraryFragment) : this(fragment, chip, true)

    override fun onClick(v: View) {
        if (!delete) {
            fragment.startToSearch(chip.text.toString())
            return
        }
        fragment.history.firstOrNull { it.timeStamp == chip.tag }?.let {
            fragment.dispatcher?.post(SearchCallback(it, fragment, 1))
        }
    }
}
