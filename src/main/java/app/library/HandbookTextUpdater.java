/*
 * Fills filter-dialog widgets once a handbook list is available. Built with a FilterEntry and
 * index 0 to 5, invoke looks up the entry's filterValue as a numeric id in the list and writes its
 * name, or "id=" plus the raw value, into the author, series, genres, keywords, status or rating
 * button. Built with a HandbookKind, index is fixed at 6, and invoke instead appends each entry's
 * display name to the fragment's selectedItems and tells the list adapter those rows changed.
 * Every branch returns Unit.
 */
package app.library;

import android.view.Gravity;
import android.widget.TextView;

import io.gitlab.solvelia.project_s.CREngineNGBinding;
import io.gitlab.solvelia.project_s.FilterDialogFragment;

import app.books.db.FilterEntry;
import app.books.db.HandbookEntry;
import app.books.db.HandbookEntryList;
import kotlin.Unit;
import app.common.Guards;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function1;
import androidx.recyclerview.widget.RecyclerView;
import io.gitlab.solvelia.project_s.R;

import java.util.AbstractCollection;

public final class HandbookTextUpdater extends Lambda implements Function1 {
    /**
     * 0 author, 1 series, 2 genres, 3 keywords, 4 status, 5 rating; any other value takes the
     * selected-items branch.
     */
    public final int index;
    /**
     * A FilterEntry for indices 0 to 5 and a HandbookKind for the default branch; each branch
     * casts it to the type it expects.
     */
    public final Object payload;
    public final FilterDialogFragment fragment;

    public HandbookTextUpdater(FilterDialogFragment filterDialogFragment, HandbookKind handbookKind) {
        super(1);
        // Index 6 always selects the default branch, the one that casts payload to HandbookKind.
        index = 6;
        fragment = filterDialogFragment;
        payload = handbookKind;
    }

    public HandbookTextUpdater(FilterEntry filterEntry, FilterDialogFragment filterDialogFragment, int index) {
        super(1);
        // Only 0 to 5 lead to a branch that reads payload as a FilterEntry; any other value
        // reaches the default branch, whose cast of this FilterEntry to HandbookKind throws
        // ClassCastException.
        this.index = index;
        payload = filterEntry;
        fragment = filterDialogFragment;
    }

    @Override
    public final Object invoke(Object o) {
        String entryName;
        Object payload = this.payload;
        FilterDialogFragment fragment = this.fragment;
        switch (index) {
            case 0:
                HandbookEntryList handbook = (HandbookEntryList) o;
                FilterEntry filter = (FilterEntry) payload;
                Guards.checkNotNull(handbook, "handbook");
                // Any exception from the parse or the lookup gives a null name. Example:
                // filterValue "abc" fails Long.parseLong and shows "id=abc"; "42" with no entry 42
                // in the list shows "id=42".
                try {
                    HandbookEntry entry = handbook.findById(Long.parseLong(filter.filterValue));
                    entryName = entry != null ? entry.name : null;
                } catch (Exception e) {
                    entryName = null;
                }
                if (entryName == null) {
                    entryName = "id=" + filter.filterValue;
                }
                // A null uiHolder goes to Guards.throwUninitialized; the throw null after it ends
                // the branch for the compiler and would raise NullPointerException should that
                // call return.
                FilterUiHolder uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this must run while the dialog is attached; the name fills the
                // filter_author_is format string.
                uiHolder.getAuthorButton().setText(fragment.requireContext().getString(R.string.filter_author_is, entryName));
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                // Gravity START | CENTER_VERTICAL aligns the new label to the start edge and
                // centres it vertically; cases 1 to 5 apply the same gravity to their own widgets.
                uiHolder.getAuthorButton().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                return Unit.INSTANCE;
            case 1:
                // Case 1 repeats the lookup and fallback of case 0 for the series button and
                // filter_series_is.
                HandbookEntryList handbook1 = (HandbookEntryList) o;
                FilterEntry filter1 = (FilterEntry) payload;
                Guards.checkNotNull(handbook1, "handbook");
                try {
                    HandbookEntry entry = handbook1.findById(Long.parseLong(filter1.filterValue));
                    entryName = entry != null ? entry.name : null;
                } catch (Exception e) {
                    entryName = null;
                }
                if (entryName == null) {
                    entryName = "id=" + filter1.filterValue;
                }
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                uiHolder.getSeriesButton().setText(fragment.requireContext().getString(R.string.filter_series_is, entryName));
                uiHolder = fragment.uiHolder;
                // Here the null check is inverted: a present holder sets gravity and returns, and
                // a missing one falls through to throwUninitialized.
                if (uiHolder != null) {
                    uiHolder.getSeriesButton().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    return Unit.INSTANCE;
                }
                Guards.throwUninitialized("uiHolder");
                throw null;
            case 2:
                // Case 2 targets btnGenres, a plain field on the holder that can itself be null,
                // so it gets its own throwUninitialized check after the holder's.
                HandbookEntryList handbook2 = (HandbookEntryList) o;
                FilterEntry filter2 = (FilterEntry) payload;
                Guards.checkNotNull(handbook2, "handbook");
                try {
                    HandbookEntry entry = handbook2.findById(Long.parseLong(filter2.filterValue));
                    entryName = entry != null ? entry.name : null;
                } catch (Exception e) {
                    entryName = null;
                }
                if (entryName == null) {
                    entryName = "id=" + filter2.filterValue;
                }
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                TextView btnGenres = uiHolder.btnGenres;
                if (btnGenres == null) {
                    Guards.throwUninitialized("btnGenres");
                    throw null;
                }
                btnGenres.setText(fragment.requireContext().getString(R.string.filter_genre_is, entryName));
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                // The holder and btnGenres are fetched and checked again before setting gravity,
                // rather than reused from the text step.
                btnGenres = uiHolder.btnGenres;
                if (btnGenres == null) {
                    Guards.throwUninitialized("btnGenres");
                    throw null;
                }
                btnGenres.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                return Unit.INSTANCE;
            case 3:
                // Case 3 fills the keywords button through getKeywordsButton and
                // filter_keyword_is.
                HandbookEntryList handbook3 = (HandbookEntryList) o;
                FilterEntry filter3 = (FilterEntry) payload;
                Guards.checkNotNull(handbook3, "handbook");
                try {
                    HandbookEntry entry = handbook3.findById(Long.parseLong(filter3.filterValue));
                    entryName = entry != null ? entry.name : null;
                } catch (Exception e) {
                    entryName = null;
                }
                if (entryName == null) {
                    entryName = "id=" + filter3.filterValue;
                }
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                uiHolder.getKeywordsButton().setText(fragment.requireContext().getString(R.string.filter_keyword_is, entryName));
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                uiHolder.getKeywordsButton().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                return Unit.INSTANCE;
            case 4:
                // Case 4 uses the btnStatus field with its own null check and filter_status_is.
                HandbookEntryList handbook4 = (HandbookEntryList) o;
                FilterEntry filter4 = (FilterEntry) payload;
                Guards.checkNotNull(handbook4, "handbook");
                try {
                    HandbookEntry entry = handbook4.findById(Long.parseLong(filter4.filterValue));
                    entryName = entry != null ? entry.name : null;
                } catch (Exception e) {
                    entryName = null;
                }
                if (entryName == null) {
                    entryName = "id=" + filter4.filterValue;
                }
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                TextView btnStatus = uiHolder.btnStatus;
                if (btnStatus == null) {
                    Guards.throwUninitialized("btnStatus");
                    throw null;
                }
                btnStatus.setText(fragment.requireContext().getString(R.string.filter_status_is, entryName));
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                btnStatus = uiHolder.btnStatus;
                if (btnStatus == null) {
                    Guards.throwUninitialized("btnStatus");
                    throw null;
                }
                btnStatus.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                return Unit.INSTANCE;
            case 5:
                // Case 5 uses the btnRating field with its own null check and filter_rating_is;
                // the lookup and "id=" fallback match case 0.
                HandbookEntryList handbook5 = (HandbookEntryList) o;
                FilterEntry filter5 = (FilterEntry) payload;
                Guards.checkNotNull(handbook5, "handbook");
                try {
                    HandbookEntry entry = handbook5.findById(Long.parseLong(filter5.filterValue));
                    entryName = entry != null ? entry.name : null;
                } catch (Exception e) {
                    entryName = null;
                }
                if (entryName == null) {
                    entryName = "id=" + filter5.filterValue;
                }
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                TextView btnRating = uiHolder.btnRating;
                if (btnRating == null) {
                    Guards.throwUninitialized("btnRating");
                    throw null;
                }
                btnRating.setText(fragment.requireContext().getString(R.string.filter_rating_is, entryName));
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                btnRating = uiHolder.btnRating;
                if (btnRating == null) {
                    Guards.throwUninitialized("btnRating");
                    throw null;
                }
                btnRating.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                return Unit.INSTANCE;
            default:
                // Default branch: each entry's name is appended to selectedItems, which is not
                // cleared here, so earlier items stay.
                HandbookEntryList it = (HandbookEntryList) o;
                Guards.checkNotNull(it, "it");
                // The list is iterated as an AbstractCollection; an empty list appends nothing,
                // but the adapter is still notified below.
                for (HandbookEntry entry : (AbstractCollection<HandbookEntry>) it) {
                    String name;
                    // Only GENRES names are translated through CREngineNGBinding; every other kind
                    // keeps entry.name unchanged.
                    switch ((HandbookKind) payload) {
                        case GENRES:
                            // fall back to the raw value when the engine has no readable name
                            name = CREngineNGBinding.Companion.translate(entry.name);
                            if (name.length() == 0) {
                                name = entry.name;
                            }
                            break;
                        default:
                            name = entry.name;
                            break;
                    }
                    fragment.selectedItems.add(name);
                }
                uiHolder = fragment.uiHolder;
                if (uiHolder == null) {
                    Guards.throwUninitialized("uiHolder");
                    throw null;
                }
                // With no adapter attached nothing is notified; otherwise rows from 0 up to the
                // new selectedItems size are marked changed, e.g. 3 earlier items plus 2 new gives
                // notifyItemRangeChanged(0, 5).
                RecyclerView.Adapter adapter = uiHolder.getListView().getAdapter();
                if (adapter != null) {
                    int size = fragment.selectedItems.size();
                    adapter.notifyItemRangeChanged(0, size);
                }
                return Unit.INSTANCE;
        }
    }
}
