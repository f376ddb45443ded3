package library;

import android.view.View;

import app.library.HandbookKind;
import io.gitlab.solvelia.project_s.FilterDialogFragment;

/** 0 closes the picker; 1-7 open the picker of a category (author, series, genres, keywords, language, status, rating). */
public final class FilterClickListener implements View.OnClickListener {
    public final FilterDialogFragment fragment;
    public final int index;

    public FilterClickListener(FilterDialogFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (index == 0) {
            fragment.showFilterList();
        } else {
            fragment.openHandbook(HandbookKind.values()[index - 1], fragment.uiHolder.cbOnlyReferenced.isChecked());
        }
    }
}
