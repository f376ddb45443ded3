/*
 * Fills the search view with the library fragment's current query each time the view's transition
 * reaches SHOWING; every other state change is ignored.
 */
package app.library

import com.google.android.material.search.SearchView

/** The opening search view starts from the current query. */
class SearchViewListener(private val fragment: LibraryFragment) : SearchView.TransitionListener {
    override fun onStateChanged(searchView: SearchView, previousState: SearchView.TransitionState, newState: SearchView.TransitionState) {
        if (newState == SearchView.TransitionState.SHOWING) {
            searchView.setText(fragment.query)
        }
    }
}
