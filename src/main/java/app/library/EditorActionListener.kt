package app.library

import android.view.KeyEvent
import android.widget.TextView

/** The search field's action runs the search. */
class EditorActionListener(private val fragment: LibraryFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        fragment.startToSearch(v.text.toString())
        return true
    }
}
