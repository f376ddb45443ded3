/*
 * Receives a handbook list from the database and stores it in one of the filter dialog's caches,
 * chosen by index. A non-null list replaces or extends the cache and sets its ready flag; a null
 * list leaves both cache and flag unchanged. In every branch callback then receives the fragment's
 * cache rather than the delivered list, and the fragment's progress indicator is hidden
 * afterwards.
 */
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
 * referencedGenres (the only-referenced genres), any other series.
 */
public final class HandbookListCallback implements ResultCallback {
    /**
     * HandbookBinderRegistrar passes the same index it used to pick the handbook type, so the list
     * lands in the cache for its type.
     */
    public final int index;
    public final Function1 callback;
    public final FilterDialogFragment fragment;

    public HandbookListCallback(FilterDialogFragment filterDialogFragment, Function1 unaryFunction, int index) {
        this.index = index;
        fragment = filterDialogFragment;
        callback = unaryFunction;
    }

    @Override
    public final void deliver(HandbookEntryList entries) {
        switch (index) {
            case 0:
                FilterDialogFragment fragment = this.fragment;
                HandbookEntryList authors;
                if (entries != null) {
                    fragment.authors.clear();
                    HandbookEntryList rawList = entries;
                    EntryComparator comparator = new EntryComparator(4);
                    List sortedAuthors;
                    // Lists of zero or one entry are copied without sorting; larger ones go
                    // through an array sorted with EntryComparator(4). Example: three authors
                    // become an array of three, are sorted, then are wrapped as a list.
                    if (rawList.count() <= 1) {
                        sortedAuthors = CollectionsKt.toList(rawList);
                    } else {
                        Object[] items = rawList.toArray(new Object[0]);
                        if (items.length > 1) {
                            Arrays.sort(items, comparator);
                        }
                        sortedAuthors = ArraysKt.asList(items);
                    }
                    // The cache was cleared above, so it ends up holding exactly the sorted
                    // delivered entries.
                    fragment.authors.addAll(sortedAuthors);
                    fragment.authorsReady = true;
                }
                // Reached for null input too, so callback always gets the cache, which may be
                // empty or left from an earlier load.
                authors = fragment.authors;
                callback.invoke(authors);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 1:
                fragment = this.fragment;
                if (entries != null) {
                    // Ids are shifted by 1000000 before storing, so id 7 becomes 1000007; the
                    // cache is not cleared first, so earlier entries stay and are not added again.
                    for (HandbookEntry entry : (Iterable<HandbookEntry>) entries) {
                        if (fragment.genres.findById(entry.id + 1000000) == null) {
                            fragment.genres.addEntry(entry.id + 1000000, entry.name);
                        }
                    }
                    fragment.genresReady = true;
                }
                entries = fragment.genres;
                callback.invoke(entries);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 2:
                fragment = this.fragment;
                if (entries != null) {
                    // Keywords, languages (case 3) and series (default) are cleared and refilled
                    // in delivery order without sorting.
                    fragment.keywords.clear();
                    fragment.keywords.addAll(entries);
                    fragment.keywordsLoaded = true;
                }
                entries = fragment.keywords;
                callback.invoke(entries);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 3:
                fragment = this.fragment;
                if (entries != null) {
                    fragment.languages.clear();
                    fragment.languages.addAll(entries);
                    fragment.languagesReady = true;
                }
                entries = fragment.languages;
                callback.invoke(entries);
                FilterDialogFragment.hideProgress(fragment);
                break;
            case 4:
                fragment = this.fragment;
                if (entries != null) {
                    // Unlike case 1, the referenced-genre cache is neither cleared nor checked for
                    // an existing id; every delivered entry is added with its id shifted by
                    // 1000000, e.g. id 12 stored as 1000012.
                    for (HandbookEntry entry : (Iterable<HandbookEntry>) entries) {
                        fragment.referencedGenres.addEntry(entry.id + 1000000, entry.name);
                    }
                    fragment.referencedGenresReady = true;
                }
                entries = fragment.referencedGenres;
                callback.invoke(entries);
                FilterDialogFragment.hideProgress(fragment);
                break;
            default:
                fragment = this.fragment;
                if (entries != null) {
                    fragment.series.clear();
                    fragment.series.addAll(entries);
                    fragment.seriesReady = true;
                }
                entries = fragment.series;
                callback.invoke(entries);
                // In every branch callback runs before hideProgress.
                FilterDialogFragment.hideProgress(fragment);
        }
    }
}
