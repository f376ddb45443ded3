package io.gitlab.solvelia.project_s

import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.view.View
import android.widget.ProgressBar
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.EventQueue
import app.library.Logger
import app.library.NavigationClickListener
import app.library.ProgressPopup
import app.library.ReloadTask
import app.library.StorageLocations
import app.ui.tasks.DeferredTask
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import common.DocumentPicker
import common.HandlerCompat
import java.io.File
import java.util.Stack

/**
 * The file browser tab: lists a folder (off the main thread, shown by ReloadTask), opens subfolders
 * and goes up again at the kept scroll position; the storage button asks for storage access.
 */
class BrowserFragment : Fragment(R.layout.fragment_browser) {
    lateinit var appBarLayout: AppBarLayout
    lateinit var topAppBar: Toolbar
    lateinit var recyclerView: RecyclerView
    lateinit var fabScrollToTop: FloatingActionButton
    lateinit var progressPopup: ProgressPopup

    @JvmField val items = ArrayList<File>()
    @JvmField val adapter = FileListAdapter(this, items)
    /** The scroll position of each folder above the shown one, pushed on opening a subfolder. */
    @JvmField val positionStack = Stack<Point>()
    /** The list's scroll offsets, kept current while it scrolls. */
    @JvmField var scrollX = 0
    @JvmField var scrollY = 0
    var currentDir: File? = null

    /** After a permission answer the folder is listed again. */
    @JvmField val storagePermsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { reload() }
    @JvmField val allFilesPermsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { reload() }
    /** A picked folder tree ("volume:relative path") is listed. */
    @JvmField val documentPicker = DocumentPicker(this) { result ->
        result.data?.data?.let { uri ->
            val (volume, path) = DocumentsContract.getTreeDocumentId(uri).split(":", limit = 2)
            load(File(if (volume == "primary") Environment.getExternalStorageDirectory() else File("/storage", volume), path), false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        appBarLayout = ViewCompat.requireViewById(view, R.id.appBarLayout)
        topAppBar = ViewCompat.requireViewById(view, R.id.topAppBar)
        recyclerView = ViewCompat.requireViewById(view, R.id.fileList)
        fabScrollToTop = ViewCompat.requireViewById(view, R.id.fabScrollToTop)
        progressPopup = ProgressPopup(view, ProgressBar(requireContext()))
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                scrollX = rv.computeHorizontalScrollOffset()
                scrollY = rv.computeVerticalScrollOffset()
                if (scrollY > 0) fabScrollToTop.show() else fabScrollToTop.hide()
            }
        })
        topAppBar.setNavigationOnClickListener(NavigationClickListener(this, 0))
        fabScrollToTop.setOnClickListener(NavigationClickListener(this, 1))
        ViewCompat.requireViewById<View>(view, R.id.btnStorageAccess).setOnClickListener(NavigationClickListener(this, 2))
        // The folder picker (DeferredTask's default case) opens a folder tree to list.
        topAppBar.menu.add(R.string.choose_folder).setOnMenuItemClickListener { DeferredTask(19, documentPicker).run(); true }
        StorageLocations.load(requireContext())
        load(currentDir ?: StorageLocations.list.firstOrNull()?.let { File(it.path) } ?: Environment.getExternalStorageDirectory(), false)
    }

    /** Lists the folder on a background thread; ReloadTask shows the listing, folders first. */
    fun load(dir: File, restorePosition: Boolean) {
        log.debug("load(): $dir")
        currentDir = dir
        progressPopup.show(true)
        HandlerCompat.get().post {
            val (dirs, files) = (dir.listFiles() ?: emptyArray()).partition { it.isDirectory }
            val paths = ArrayList(dirs.sortedBy { it.name } + files.sortedBy { it.name })
            EventQueue.post(ReloadTask(dir, this, paths, restorePosition, null))
        }
    }

    fun reload() {
        currentDir?.let { load(it, false) }
    }

    /** A folder is opened in the list; a file is opened in the reader. */
    fun open(file: File) {
        if (file.isDirectory) {
            positionStack.push(Point(scrollX, scrollY))
            load(file, false)
        } else {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.fromFile(file))
                .setClassName(requireContext(), "io.gitlab.solvelia.project_s.ReaderActivity"))
        }
    }

    fun navigateUp() {
        currentDir?.parentFile?.let { load(it, true) }
    }

    companion object {
        @JvmField
        val log = Logger("browser")
    }
}
