package app.library

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/** Shows the progress view in a popup over the content view while a request runs. */
class ProgressPopup(private val contentView: View, progressView: View) {
    val window = PopupWindow(progressView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    /** Shows the popup centred over the content view; a modal one takes focus from the content. */
    fun show(modal: Boolean) {
        window.isFocusable = modal
        if (!window.isShowing) {
            window.showAtLocation(contentView, Gravity.CENTER, 0, 0)
        }
    }

    /** Applies a changed width or height to the shown popup. */
    fun update() {
        window.update(window.width, window.height)
    }

    fun hide() {
        window.dismiss()
    }
}
