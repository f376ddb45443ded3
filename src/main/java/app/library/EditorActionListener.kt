package app.library

import android.view.KeyEvent
import android.widget.TextView

/** The search field's action runs the search, once per Enter (a hardware key's down, not its up). */
class EditorActionListener(private val fragment: LibraryFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (event == null || event.action == KeyEvent.ACTION_DOWN) fragment.startToSearch(v.text.toString())
        return true
    }
}
