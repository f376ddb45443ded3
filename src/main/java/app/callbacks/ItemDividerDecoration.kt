package app.callbacks

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/** A divider between the rows of a vertical list. */
class ItemDividerDecoration(context: Context?) : DividerItemDecoration(context!!, VERTICAL)
