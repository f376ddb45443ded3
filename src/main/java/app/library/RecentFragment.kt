/*
 * Lists the recent books in a RecyclerView built in code. onViewCreated wires a ContentsAdapter
 * over the contents list, a click listener of kind 1, a drag callback and a swipe callback whose
 * TouchListener records the touched row in dragState for the drag callback. onResume calls
 * refreshContents; updateFilterButtons reloads the recent books through the dispatcher and
 * replaces the list. removeBooks asks the service to drop the books from the recent list and runs
 * done when it answers.
 */
package app.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.books.db.MainDispatcher
import app.callbacks.ItemDividerDecoration
import app.drag.ItemDragCallback
import app.touch.SwipeCallback
import io.gitlab.solvelia.project_s.BookInfo
import kotlin.jvm.internal.Ref

/** The recent-books tab: the books last opened, newest first; a tap opens one, a swipe drops it from the list. */
class RecentFragment(dispatcher: MainDispatcher? = null) : BaseFragment(dispatcher, null, null) {
    val contents: MutableList<Any> = ArrayList()
    lateinit var list: RecyclerView
    lateinit var adapter: ContentsAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        list = view as RecyclerView
        // Written by TouchListener and read by ItemDragCallback; -1 means no row is under the
        // finger.
        val dragState = Ref.IntRef()
        dragState.element = -1
        adapter = ContentsAdapter(requireContext(), host, contents)
        adapter.clickListener = ContentsClickListener(this, 1)
        adapter.dragCallback = ItemDragCallback(this, null, dragState, list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        list.addItemDecoration(ItemDividerDecoration(context))
        val touch = SwipeCallback(requireContext(), true)
        touch.listener = TouchListener(this, dragState, list)
        list.addOnItemTouchListener(touch)
    }

    override fun onResume() {
        super.onResume()
        refreshContents()
    }

    override fun updateFilterButtons() {
        // With no dispatcher nothing is loaded and the list keeps its current contents.
        dispatcher?.post { binder ->
            binder.service.loadRecentBooks(binder.handler) { books ->
                contents.clear()
                // A null result leaves the list empty, and null entries are dropped.
                books?.let { contents.addAll(it.filterNotNull()) }
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun removeBooks(books: ArrayList<BookInfo>, done: Runnable) {
        // done runs only once the service answers, and never without a dispatcher.
        dispatcher?.post { it.service.removeMultipleBooksFromRecent(books, it.handler) { done.run() } }
    }

    override fun finishActionMode() {}

    /**
     * Returns false, so this tab does not consume the back press.
     */
    override fun onBackPressed() = false
}
