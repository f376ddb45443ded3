package io.gitlab.solvelia.project_s

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.IBinder
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.books.db.MainDispatcher
import app.callbacks.CallbackAdapter
import app.control.ActivityHost
import app.library.DocumentFragment
import app.library.EngineCommand
import app.library.Logger
import app.library.OptionsFragment
import app.library.ReaderViewCommand
import app.library.SearchFragment
import app.tts.TtsBinder
import io.gitlab.solvelia.project_s.db.DBService
import io.gitlab.solvelia.project_s.tts.TTSControlService
import java.io.File

/**
 * Shows the book file of the intent's URI in a ReaderView, with its stored info (title, position,
 * bookmarks) from the book database, where each page change is kept; the menu opens the contents,
 * the go-to-page panel and the reader's screens (search, document, options, reader).
 */
class ReaderActivity : AppCompatActivity() {
    lateinit var readerView: ReaderView
    var notificationPermissionLauncher: ActivityResultLauncher<String>? = null
    @JvmField
    val dispatcher = MainDispatcher()
    var ttsBound = false

    /** Read-aloud: once bound, the reader starts it, and the service's notification gets the book's cover. */
    val ttsConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as TtsBinder
            readerView.startTts(binder)
            val book = readerView.bookInfo ?: return
            dispatcher.dispatch { db ->
                db.service.getBookCoverData(book, db.handler) { data ->
                    val cover = (data as ByteArray?)?.let { BitmapDrawable(resources, BitmapFactory.decodeByteArray(it, 0, it.size)) }
                    CallbackAdapter(0, CallbackAdapter(0, binder.service)).setCoverDrawable(cover)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            readerView.ttsBinder = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            log.debug("POST_NOTIFICATIONS granted: $it")
        }
        readerView = ReaderView(this)
        readerView.activityControl = ActivityHost(this)
        setContentView(readerView)
        bindService(Intent(this, DBService::class.java), dispatcher, Context.BIND_AUTO_CREATE)
        val file = FileInfo(intent.data?.path ?: "")
        dispatcher.dispatch { binder ->
            binder.service.loadBookInfo(file, binder.handler) { stored ->
                val book = stored as BookInfo? ?: BookInfo(file).also { it.title = File(file.pathName).nameWithoutExtension }
                title = book.title ?: getString(R.string.reader_untitled_document)
                readerView.open(book)
            }
        }
    }

    /** The items' ids are ReaderViewCommand actions (12 contents, 4 go to page), but 6 goes back a jump and 99 reads aloud. */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(0, 12, 0, R.string.reader_contents)
        menu.add(0, 4, 0, R.string.go_menu_title)
        menu.add(0, 6, 0, R.string.reader_back)
        menu.add(0, READ_ALOUD, 0, R.string.tts_read_aloud)
        screens.forEachIndexed { i, screen -> menu.add(0, 100 + i, 0, screen.first) }
        return true
    }

    /** The reader's screens, menu items 100 and on: each shows over the page until back. */
    private val screens = listOf(R.string.screen_search to ::SearchFragment, R.string.screen_document to ::DocumentFragment,
        R.string.screen_options to ::OptionsFragment, R.string.screen_reader to ::ReaderActivityFragment)

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(6).isEnabled = readerView.canGoBack
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == READ_ALOUD) {
            ReaderViewCommand(readerView, 8).run()
            if (!ttsBound) ttsBound = bindService(Intent(this, TTSControlService::class.java), ttsConnection, Context.BIND_AUTO_CREATE)
            else readerView.ttsBinder?.let { readerView.startTts(it) }
        } else if (item.itemId >= 100) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, screens[item.itemId - 100].second()).addToBackStack(null).commit()
        } else if (item.itemId == 6) {
            readerView.execute(app.library.CommandTask(readerView, EngineCommand.GO_BACK, 0, true, null))
        } else {
            ReaderViewCommand(readerView, item.itemId).run()
        }
        return true
    }

    /** Shows the page (0-based) as the subtitle and keeps the book's position; -1 clears it. */
    fun onPageChanged(page: Int) {
        supportActionBar?.subtitle = if (page < 0) null else (page + 1).toString()
        val book = readerView.bookInfo ?: return
        // The book is kept with its position, and is the current book.
        if (page >= 0) dispatcher.dispatch {
            it.service.saveBookInfo(book, it.handler) { }
            it.service.setCurrentBook(book, it.handler) { }
        }
    }

    override fun onDestroy() {
        ReaderViewCommand(readerView, 20).run()
        readerView.pendingRecycle = true
        ReaderViewCommand(readerView, 18).run()
        readerView.animationThread.cancel()
        readerView.engineThread.shutdown()
        unbindService(dispatcher)
        if (ttsBound) unbindService(ttsConnection)
        super.onDestroy()
    }

    companion object {
        const val READ_ALOUD = 99

        @JvmField
        val log = Logger("reader")
    }
}
