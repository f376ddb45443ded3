package library;

import io.gitlab.solvelia.project_s.FilterDialogFragment;

/** FilterDialogFragment's changeListener; the fragment's code gives it no use. */
public final class ChangeListener {
    public final FilterDialogFragment fragment;

    public ChangeListener(FilterDialogFragment fragment) {
        this.fragment = fragment;
    }
}
