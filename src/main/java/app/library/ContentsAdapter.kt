/*
 * Binds a mixed list of books and other items to rows, choosing the row layout by whether the item
 * is a BookInfo. Taps on book rows go to clickListener, and dragCallback, when set, is attached as
 * a swipe handler once the adapter is attached to a list.
 */
package app.library

import android.content.Context
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.drag.ItemDragCallback
import io.gitlab.solvelia.project_s.BookInfo
import io.gitlab.solvelia.project_s.R
import java.io.File
import java.util.Date

/** A library list: a book row (title, file size, file date) for each BookInfo, a title row for anything else. */
class ContentsAdapter(private val context: Context, val host: LibraryHost?, val contents: MutableList<Any>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var changeListener: FilterChangeListener? = null
    var clickListener: ContentsClickListener? = null
    /** Swiping a book row off the list; attached with the list. */
    var dragCallback: ItemDragCallback? = null
    var refreshListener: FilterChangeListener? = null

    override fun getItemCount() = contents.size

    /**
     * View type 1 is a book row and 0 a title row; onCreateViewHolder reads the same numbers.
     */
    override fun getItemViewType(position: Int) = if (contents[position] is BookInfo) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        return if (viewType == 1) BookItemViewHolder(inflater.inflate(R.layout.item_book, parent, false))
        else TitleViewHolder(inflater.inflate(R.layout.item_title, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = contents[position]
        if (holder is BookItemViewHolder && item is BookInfo) {
            // Without a title the row shows the last part of the file path, e.g. /books/a.epub
            // shows a.epub.
            holder.nameView.text = item.title ?: File(item.fileInfo.pathNameWA).name
            holder.sizeView.text = Formatter.formatShortFileSize(context, item.fileInfo.size)
            // The date is in the device's short date format, made from the file's last-modified
            // milliseconds.
            holder.dateView.text = DateFormat.getDateFormat(context).format(Date(item.fileInfo.lastModified))
            // With clickListener null the tap has no effect.
            holder.itemView.setOnClickListener { clickListener?.onClick(item) }
        } else if (holder is TitleViewHolder) {
            holder.titleView.text = item.toString()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // This runs when the adapter is set on a list, so dragCallback must be assigned before
        // that for swiping to work.
        dragCallback?.let { ItemTouchHelper(it).attachToRecyclerView(recyclerView) }
    }
}
