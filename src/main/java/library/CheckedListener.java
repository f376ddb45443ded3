/*
 * Reacts to checkbox changes in the filter editor. Index 0 asks the fragment to reopen the genres
 * picker with the new checked state, and indexes 1 to 7 each stand for one category button.
 * Checking a category box clicks that button, so the picker opens by the same path as a direct
 * tap. Unchecking it removes that category's entries from fragment.filters and puts the button's
 * plain label and centred gravity back.
 */
package library;

import android.view.Gravity;
import android.widget.Button;
import android.widget.CompoundButton;

import app.books.db.FilterEntry;
import app.library.FilterUiHolder;
import app.library.HandbookKind;
import io.gitlab.solvelia.project_s.FilterDialogFragment;
import io.gitlab.solvelia.project_s.R;

/**
 * 0, "only referenced": reloads the genre picker while it shows. 1-7, a category's checkbox:
 * unchecked drops the category's filters, checked opens its picker; not while updatingViews.
 */
public final class CheckedListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Label resources in button order; index 1 uses LABELS[0], so the text restored on uncheck
     * belongs to the button that lost its filters.
     */
    private static final int[] LABELS = {R.string.filter_author, R.string.filter_series, R.string.filter_genres,
            R.string.filter_keywords, R.string.filter_language, R.string.filter_status, R.string.filter_rating};
    /** The category (1-7) of each FilterField. */
    private static final int[] CATEGORY = {1, 1, 2, 2, 3, 4, 4, 5, 6, 7};

    public final FilterDialogFragment fragment;
    public final int index;

    public CheckedListener(FilterDialogFragment fragment, int index) {
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        FilterUiHolder ui = fragment.uiHolder;
        if (index == 0) {
            if (ui.getFlipper().getDisplayedChild() == 1) {
                // The checked state becomes the second argument, the same flag FilterClickListener
                // reads from cbOnlyReferenced when a category button opens a picker.
                fragment.openHandbook(HandbookKind.GENRES, isChecked);
            }
            return;
        }
        // Index 0 returns before this check, so the genres reload happens even while the fragment
        // is updating its views.
        if (fragment.updatingViews) {
            return;
        }
        // The array order matches the category numbers 1 to 7, so index - 1 picks the button of
        // this checkbox.
        Button button = new Button[]{ui.btnAuthor, ui.btnSeries, ui.btnGenres, ui.btnKeywords, ui.btnLanguage,
                ui.btnStatus, ui.btnRating}[index - 1];
        if (isChecked) {
            button.performClick();
            return;
        }
        // Each entry's field ordinal is looked up in CATEGORY; for example a field with ordinal 4
        // maps to category 3, so unchecking index 3 removes it together with any other field
        // mapped to 3.
        fragment.filters.removeIf(entry -> CATEGORY[((FilterEntry) entry).filterField.ordinal()] == index);
        button.setText(LABELS[index - 1]);
        button.setGravity(Gravity.CENTER);
    }
}
