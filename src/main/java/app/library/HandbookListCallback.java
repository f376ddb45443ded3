package app.library;

import java.util.Arrays;
import java.util.List;

import io.gitlab.solvelia.project_s.FilterDialogFragment;

import app.books.db.HandbookEntry;
import app.books.db.HandbookEntryList;
import app.books.db.ResultCallback;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import app.compare.EntryComparator;
import kotlin.jvm.functions.Function1;

/**
 * Index picks the fragment cache to fill: 0 authors, 1 genres, 2 keywords, 3 languages, 4
 * extras (the only-referenced genres), any other series.
 */
public final class HandbookListCallback implements ResultCallback {
    public final int index;
    public final Function1 callback;
    public final FilterDialogFragment fragment;

    public HandbookListCallback(FilterDialogFragment filterDialogFragment, Function1 unaryFunction, int index) {
        this.index = index;
        fragment = filterDialogFragment;
        callback = unaryFunction;
    }

    @Override
    public final void deliver(HandbookEntryList genresList) {
        switch (index) {
            case 0:
                FilterDialogFragment fragment = this.fragment;
                HandbookEntryList authors;
                if (genresList != null) {
                    fragment.authors.clear();
                    HandbookEntryList rawList = genresList;
                    // Authors are the only list sorted before caching.
                    EntryComparator comparator = new EntryComparator(4);
                    List nameList;
                    // Lists of zero or one entry skip sorting because their order cannot change.
                    if (rawList.count() <= 1) {
                        nameList = CollectionsKt.toList(rawList);
                    } else {
                        Object[] items = rawList.toArray(new Object[0]);
                        if (items.length > 1) {
                            Arrays.sort(items, comparator);
                        }
                        nameList = ArraysKt.asList(items);
                    }
                    fragment.authors.addAll(nameList);
                    fragment.authorsReady = true;
                }
                authors = fragment.authors;
                // The callback runs before hideProgress, so it sees the filled cache while
                // progress is still shown.
                callback.invoke(authors);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 1:
                fragment = this.fragment;
                if (genresList != null) {
                    // Ids are shifted by 1000000 before storing, so id 7 becomes 1000007; the
                    // cache is not cleared first, so earlier entries stay and are not added again.
                    for (HandbookEntry entry : (Iterable<HandbookEntry>) genresList) {
                        if (fragment.genres.findById(entry.id + 1000000) == null) {
                            fragment.genres.addEntry(entry.id + 1000000, entry.name);
                        }
                    }
                    fragment.genresReady = true;
                }
                genresList = fragment.genres;
                callback.invoke(genresList);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 2:
                fragment = this.fragment;
                if (genresList != null) {
                    fragment.keywords.clear();
                    fragment.keywords.addAll(genresList);
                    fragment.keywordsLoaded = true;
                }
                genresList = fragment.keywords;
                callback.invoke(genresList);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 3:
                fragment = this.fragment;
                if (genresList != null) {
                    fragment.languages.clear();
                    fragment.languages.addAll(genresList);
                    fragment.languagesReady = true;
                }
                genresList = fragment.languages;
                callback.invoke(genresList);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 4:
                fragment = this.fragment;
                if (genresList != null) {
                    // Uses the same 1000000 offset as genres, and again adds without clearing.
                    for (HandbookEntry entry : (Iterable<HandbookEntry>) genresList) {
                        fragment.extras.addEntry(entry.id + 1000000, entry.name);
                    }
                    fragment.keywordsReady = true;
                }
                genresList = fragment.extras;
                callback.invoke(genresList);
                FilterDialogFragment.hideProgress(fragment);
                break;
            default:
                fragment = this.fragment;
                if (genresList != null) {
                    fragment.series.clear();
                    fragment.series.addAll(genresList);
                    fragment.seriesReady = true;
                }
                genresList = fragment.series;
                callback.invoke(genresList);
                FilterDialogFragment.hideProgress(fragment);
        }
    }
}
