/*
 * Turns a tapped picker row into a filter. ItemTouchHandler passes the row's adapter position, and
 * the matching entry in fragment.pickList is paired with fragment.pickField. The new FilterEntry
 * is added to fragment.filters unless an equal entry is already there, and then showFilterList
 * returns to the category view.
 */
package library;

import app.books.db.FilterEntry;
import app.books.db.FilterField;
import app.books.db.HandbookEntry;
import io.gitlab.solvelia.project_s.FilterDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A tapped row of the picker (its position) becomes a filter of the open category; back to the categories. */
public final class TouchListener implements Function1 {
    public final int index;
    public final FilterDialogFragment fragment;

    public TouchListener(int index, FilterDialogFragment fragment) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object position) {
        // The position arrives boxed from ItemTouchHandler and indexes pickList, which holds the
        // rows the picker shows.
        HandbookEntry entry = fragment.pickList.get((Integer) position);
        FilterField field = fragment.pickField;
        // Language filters store the entry's name and all other fields store its numeric id as
        // text, matching how tests build FilterEntry(AuthorId, String.valueOf(id)).
        FilterEntry filter = new FilterEntry(field, field == FilterField.LanguageText ? entry.name : String.valueOf(entry.id));
        // Tapping the same row twice therefore leaves a single entry, as decided by FilterEntry's
        // equals.
        if (!fragment.filters.contains(filter)) {
            fragment.filters.add(filter);
        }
        fragment.showFilterList();
        return Unit.INSTANCE;
    }
}
