package app.library;

import io.gitlab.solvelia.project_s.FilterDialogFragment;

/** Closes the filter editor: the dialog, or the page on the library's back stack. */
public final class CloseHandler implements Runnable {
    public final FilterDialogFragment fragment;

    public CloseHandler(FilterDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.asDialog) {
            fragment.dismiss();
        } else {
            fragment.getParentFragmentManager().popBackStack();
        }
    }
}
