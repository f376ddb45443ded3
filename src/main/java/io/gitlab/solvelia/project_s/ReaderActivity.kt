package io.gitlab.solvelia.project_s

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.control.ActivityHost
import app.library.EngineCommand
import app.library.Logger
import app.library.ReaderViewCommand
import java.io.File

/** Shows the book file of the intent's URI in a ReaderView; the menu opens the contents and the go-to-page panel. */
class ReaderActivity : AppCompatActivity() {
    lateinit var readerView: ReaderView
    var notificationPermissionLauncher: ActivityResultLauncher<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            log.debug("POST_NOTIFICATIONS granted: $it")
        }
        readerView = ReaderView(this)
        readerView.activityControl = ActivityHost(this)
        setContentView(readerView)
        val book = BookInfo()
        book.path = intent.data?.path
        book.title = book.path?.let { File(it).nameWithoutExtension }
        title = book.title ?: getString(R.string.reader_untitled_document)
        readerView.open(book)
    }

    /** The items' ids are ReaderViewCommand actions (12 contents, 4 go to page), but 6 goes back a jump. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 12, 0, R.string.reader_contents)
        menu.add(0, 4, 0, R.string.go_menu_title)
        menu.add(0, 6, 0, R.string.reader_back)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(6).isEnabled = readerView.canGoBack
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == 6) {
            readerView.execute(app.library.CommandTask(readerView, EngineCommand.GO_BACK, 0, true, null))
        } else {
            ReaderViewCommand(readerView, item.itemId).run()
        }
        return true
    }

    /** Shows the page (0-based) as the subtitle; -1 clears it. */
    fun onPageChanged(page: Int) {
        supportActionBar?.subtitle = if (page < 0) null else (page + 1).toString()
    }

    override fun onDestroy() {
        ReaderViewCommand(readerView, 20).run()
        readerView.pendingRecycle = true
        ReaderViewCommand(readerView, 18).run()
        super.onDestroy()
    }

    companion object {
        @JvmField
        val log = Logger("reader")
    }
}
