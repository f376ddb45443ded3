/*
 * Runs one UI action on a ReaderView, chosen by the integer action code, and is meant to be posted
 * to EventQueue or passed to runAfterRedraw. Some actions post another ReaderViewCommand, which
 * forms chains: 1 posts 2 when the time shown has changed, 3 runs 4 after a redraw and 4 posts 17,
 * and 12 posts 14. The commands share state through fields of the view, such as toc, needsRedraw,
 * pendingRecycle and pendingTask. Actions 14 and 17 read view.toc with a non-null assertion, so
 * they rely on 12 or 4 having stored a non-null contents tree first.
 */
package app.library

import android.os.Build
import android.view.ViewGroup
import app.control.ActivityHost
import com.google.android.material.progressindicator.BaseProgressIndicator
import io.gitlab.solvelia.project_s.R
import io.gitlab.solvelia.project_s.ReaderActivity
import io.gitlab.solvelia.project_s.ReaderView
import permission.PermissionUtils

/**
 * Any action code without its own branch falls to the else branch, which shows the no_info message
 * and refreshes the TTS state.
 */
class ReaderViewCommand(
    val view: ReaderView,
    val action: Int,
) : Runnable {

    override fun run() {
        when (action) {

            // Does the same as action 19.
            0 -> view.refreshView(true)

            // Schedule a redraw when the displayed time has changed
            1 -> if (view.docView.isTimeChanged) {
                ReaderView.log.debug("The current time has been changed (minutes), redrawing is scheduled.")
                // The redraw is posted only while the view is active, so a time change on an
                // inactive view causes no redraw here.
                if (view.isActive) EventQueue.post(ReaderViewCommand(view, 2))
            }

            2 -> {
                view.invalidate()
                view.needsRedraw = true
                // Passing null means no follow-up command runs after this redraw.
                view.runAfterRedraw(null)
            }

            3 -> {
                // Force scroll view mode during initial loading
                view.docView.isForceScrollViewMode = true
                view.needsRedraw = true
                // Action 4 runs only after this redraw, so the contents tree is read once the
                // forced scroll mode has taken effect.
                view.runAfterRedraw(ReaderViewCommand(view, 4))
            }

            4 -> {
                val toc = view.docView.getTOC()
                view.toc = toc
                if (toc != null) {
                    val command = ReaderViewCommand(view, 17)
                    // A zero delay still runs the panel command on a later pass of the queue
                    // rather than inline. When the contents tree is null, nothing is posted, so
                    // action 17 never meets a null toc from this path.
                    EventQueue.instance().postDelayed(command, 0L)
                } else {
                    ReaderView.log.error("Document contents is null!")
                }
            }

            5 -> view.requestLayout()

            6 -> {
                // Reset forced scroll view mode
                view.docView.isForceScrollViewMode = false
                view.needsRedraw = true
                view.runAfterRedraw(null)
            }

            7 -> ReaderView.syncViewState(view)

            8 -> {
                // Calls are skipped when activityControl is null. The permission request below
                // also needs activityControl to be an ActivityHost whose activity is a
                // ReaderActivity.
                view.activityControl?.showMessage(R.string.go_menu_title)
                view.activityControl?.hideMenus()
                (view.activityControl as ActivityHost?)?.let {
                    val activity = it.activity as ReaderActivity
                    // The POST_NOTIFICATIONS runtime permission exists only from API 33 onward, so
                    // older devices skip the request.
                    if (Build.VERSION.SDK_INT >= 33) {
                        // POST_NOTIFICATIONS permission is
                        // dangerous and must be requested in runtime...
                        val permission = if (PermissionUtils.checkNotificationPermission(activity) != 0) {
                            "android.permission.POST_NOTIFICATIONS"
                        } else {
                            ReaderActivity.log.debug("POST_NOTIFICATIONS permission already granted.")
                            ""
                        }
                        // The request is launched only when the check returned non-zero, and
                        // nothing happens if the launcher is null.
                        if (permission.isNotEmpty()) {
                            ReaderActivity.log.debug("POST_NOTIFICATIONS DENIED, requesting from user...")
                            activity.notificationPermissionLauncher?.launch(permission)
                        }
                    }
                }
            }

            // Show or update the progress popup
            9 -> {
                // The size is set only before the popup is first shown, so later posts of action 9
                // only update the message and progress.
                if (!view.progressPopup.popupWindow.isShowing) {
                    view.progressPopup.popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                    view.progressPopup.popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
                    view.progressPopup.show()
                }
                // progressText must be a non-null String here, or the cast throws.
                view.progressPopup.messageView.text = view.progressText as String
                val popup = view.progressPopup
                val percent = view.progressValue
                val progressBar = popup.progressBar
                // Material indicators get an animated update, and any other progress bar gets its
                // value set directly.
                if (progressBar is BaseProgressIndicator<*>) {
                    progressBar.setProgressCompat(percent, true)
                } else {
                    progressBar.progress = percent
                }
                // With progressValue 42, the reader_percent string is formatted with 42.
                popup.percentView.text = popup.context.getString(R.string.reader_percent, percent)
            }

            10 -> view.progressPopup.dismiss()

            11 -> ReaderView.syncDocumentState(view)

            12 -> {
                val toc = view.docView.getTOC()
                view.toc = toc
                if (toc != null) {
                    val command = ReaderViewCommand(view, 14)
                    EventQueue.instance().postDelayed(command, 0L)
                } else {
                    ReaderView.log.error("Document contents is null!")
                }
            }

            13 -> ReaderView.syncReadingPosition(view)

            // Fill and show the contents popup
            14 -> {
                var page = -1
                // The page is 1-based and stays -1 when there is no cached position. For example,
                // pageNo 4 gives page 5.
                view.pageImageCache?.position?.let { pinfo -> page = pinfo.pageNo + 1 }
                val popup = view.contentsPopup
                val title = view.bookInfo?.title ?: view.context.getString(R.string.reader_untitled_document)
                val language = view.bookInfo?.language
                val toc = view.toc!!
                popup.titleView.text = title
                popup.language = language
                popup.toc = toc
                popup.currentPage = page
                // Subtracting one turns the page back to zero-based: page 5 looks up 4, and a
                // missing position looks up -2.
                val chapterAtPage = toc.getChapterAtPage(page - 1)
                if (popup.toc != null) {
                    val items = popup.items
                    // The list and current item are cleared before rebuilding, so showing the
                    // popup again does not add the entries twice.
                    items.clear()
                    popup.currentItem = null
                    popup.toc?.let { root ->
                        popup.addRoot(root)
                        root.children?.forEach { item -> popup.addItem(item) }
                    }
                    // The range covers the rebuilt item count: the root plus its direct children.
                    popup.adapter.notifyItemRangeChanged(0, items.size)
                    if (chapterAtPage != null) {
                        // Everything is collapsed, then only the parent of the current chapter is
                        // expanded, so that chapter becomes visible.
                        popup.collapseAll()
                        chapterAtPage.parent?.let { parent -> popup.expand(parent) }
                        // The list scrolls only when findItem reports a non-negative position.
                        if (popup.findItem(chapterAtPage).position >= 0) {
                            popup.listView.scrollToPosition(popup.findItem(chapterAtPage).position)
                        }
                    }
                }
                popup.popupWindow.isClippingEnabled = false
                popup.popupWindow.showAtLocation(popup.parentView, 119, 0, 0)
            }

            // The pending task is read and removed while holding view.lock, so other code that
            // holds the same lock cannot swap it in between.
            15 -> synchronized(view.lock) {
                val pendingTask = view.pendingTask
                if (pendingTask != null) {
                    EventQueue.remove(pendingTask)
                }
            }

            // Update back navigation state
            16 -> view.canGoBack = view.docView.canGoBack()

            // Fill and show the "go to page" panel
            17 -> {
                var page = -1
                view.pageImageCache?.position?.let { pinfo -> page = pinfo.pageNo + 1 }
                var totalPages = -1
                // With pageNo 9 and pageCount 120, the panel gets page 10 of 120. With no cached
                // position, both values stay -1.
                view.pageImageCache?.position?.let { pinfo -> totalPages = pinfo.pageCount }
                val popup = view.goPanelPopup
                val title = view.bookInfo?.title ?: view.context.getString(R.string.reader_untitled_document)
                // Fails if view.toc was not set by action 4 before this command runs.
                val toc = view.toc!!
                popup.titleView.text = title
                popup.currentPage = page
                popup.pageCount = totalPages
                popup.toc = toc
                popup.updateControls()
                popup.popupWindow.isClippingEnabled = false
                popup.popupWindow.showAtLocation(popup.parentView, 119, 0, 0)
            }

            18 -> if (view.pendingRecycle) {
                // The flag is cleared before recycling, so later posts of action 18 do nothing
                // until the flag is set again.
                view.pendingRecycle = false
                view.docView.recycle()
            }

            19 -> view.refreshView(true)

            20 -> ReaderView.closePopups(view)

            21 -> {
                view.resetPosition()
                // Here -1 stands for no pending page, and the activity is told the same value.
                view.pendingPage = -1
                (view.activityControl as ActivityHost?)?.let {
                    (it.activity as ReaderActivity).onPageChanged(-1)
                }
                view.updateNavigation()
            }

            22 -> view.docView.cancelLongCachingOperation()

            23 -> view.activityControl?.showMessage(R.string.reader_tts_message)

            24 -> view.ttsPanelPopup.update(view.ttsState, view.ttsLanguage, view.ttsVoice, view.ttsSpeed)

            25 -> view.ttsPanelPopup.update(view.ttsState, view.ttsLanguage, view.ttsVoice, view.ttsSpeed)

            26 -> {
                // The new speed is saved under app.tts.speed before the panel is refreshed with
                // it.
                view.activityControl?.setSetting("app.tts.speed", view.ttsSpeed, false)
                view.ttsPanelPopup.update(view.ttsState, view.ttsLanguage, view.ttsVoice, view.ttsSpeed)
            }

            27 -> ReaderView.initTts(view)

            // Reset the selected TTS engine
            28 -> {
                // The message gets the engine name before the field is cleared below.
                view.activityControl?.showFormattedMessage(R.string.reader_tts_engine_reset, arrayOf<Any?>(view.ttsEngine))
                view.activityControl?.setSetting("app.tts.engine", "", false)
                view.ttsEngine = ""
                // Refreshes the TTS state only after both the saved setting and the field have
                // been reset.
                view.updateTtsState()
            }

            else -> {
                view.activityControl?.showMessage(R.string.no_info)
                view.updateTtsState()
            }
        }
    }

}
