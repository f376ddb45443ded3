/*
 * Shows the fragment's file list, the very list the fragment fills, as one text row per entry, and
 * passes each tapped entry to the fragment's open method.
 */
package io.gitlab.solvelia.project_s

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File

/** The browser's rows: each folder (marked with a slash) and file of the listing; a tap opens it. */
class FileListAdapter(private val fragment: BrowserFragment, private val items: List<File>) :
    RecyclerView.Adapter<FileListAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val file = items[position]
        holder.text.text = if (file.isDirectory) file.name + "/" else file.name
        // The listener is set again on each bind, so a recycled row opens the file it now shows,
        // not the one it first showed.
        holder.text.setOnClickListener { fragment.open(file) }
    }
}
