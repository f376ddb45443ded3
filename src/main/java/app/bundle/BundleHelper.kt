package app.bundle

import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import app.books.db.FilterList
import app.books.db.SortSettings

/** Reads the library's and the filter editor's saved sorting and filters the API 33 way. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object BundleHelper {
    @JvmStatic
    fun getSortSettings(bundle: Bundle): SortSettings? = bundle.getSerializable("sorting", SortSettings::class.java)

    @JvmStatic
    fun getFilterList(bundle: Bundle): FilterList? = bundle.getSerializable("filters", FilterList::class.java)
}
