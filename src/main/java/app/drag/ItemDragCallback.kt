package app.drag

import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.library.BaseFragment
import app.library.BookItemViewHolder
import app.library.ContentsAdapter
import app.library.FilterChangeListener
import com.google.android.material.snackbar.Snackbar
import io.gitlab.solvelia.project_s.BookInfo
import io.gitlab.solvelia.project_s.R
import kotlin.jvm.internal.Ref

/**
 * Swiping a book row sideways removes the book from the tab's list (BaseFragment.removeBooks), tells
 * so in mainLayout and reloads the list. Only the row the finger went down on (dragState, kept by
 * the list's TouchListener) can be swiped.
 */
class ItemDragCallback(
    private val fragment: BaseFragment,
    changeListener: FilterChangeListener?,
    private val dragState: Ref.IntRef,
    private val mainLayout: ViewGroup
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is BookItemViewHolder && viewHolder.bindingAdapterPosition == dragState.element)
            super.getSwipeDirs(recyclerView, viewHolder) else 0

    override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val adapter = viewHolder.bindingAdapter as ContentsAdapter
        val book = adapter.contents.removeAt(viewHolder.bindingAdapterPosition) as BookInfo
        adapter.notifyItemRemoved(viewHolder.bindingAdapterPosition)
        dragState.element = -1
        fragment.removeBooks(arrayListOf(book)) {
            Snackbar.make(mainLayout, R.string.book_removed, Snackbar.LENGTH_SHORT).show()
            fragment.refreshContents()
        }
    }
}
