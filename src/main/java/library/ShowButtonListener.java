/*
 * Handles a tap on the filter editor's show button. It passes fragment.filters to the fragment's
 * filtersListener, when there is one, and then runs closeHandler to close the editor.
 */
package library;

import android.view.View;

import io.gitlab.solvelia.project_s.FilterDialogFragment;

/** Show: hands the edited filters to the library (filtersListener) and closes the editor. */
public final class ShowButtonListener implements View.OnClickListener {
    public final FilterDialogFragment fragment;
    public final Runnable closeHandler;
    public final int index;

    public ShowButtonListener(FilterDialogFragment fragment, Runnable closeHandler, int index) {
        this.fragment = fragment;
        this.closeHandler = closeHandler;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the edited filters go nowhere, but the editor is still closed below.
        if (fragment.filtersListener != null) {
            fragment.filtersListener.onFiltersChanged(fragment.filters);
        }
        // Closing comes after the hand-off, so the listener receives the filters before the editor
        // goes away.
        closeHandler.run();
    }
}
