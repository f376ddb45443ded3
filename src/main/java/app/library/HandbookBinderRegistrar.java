/*
 * Requests one handbook list from a database binder for the filter dialog. The index picks the
 * handbook type and, for every index except 4, builds a HandbookListCallback with that same index,
 * so the delivered list fills the matching fragment cache before callback receives it.
 */
package app.library;

import io.gitlab.solvelia.project_s.FilterDialogFragment;

import app.books.db.BinderAction;
import app.books.db.DatabaseBinder;
import app.books.db.HandbookType;
import app.common.Guards;
import app.support.ViewHelper;
import kotlin.jvm.functions.Function1;

public final class HandbookBinderRegistrar implements BinderAction {
    public final int index;
    public final Function1 callback;
    public final FilterDialogFragment fragment;

    public HandbookBinderRegistrar(FilterDialogFragment filterDialogFragment, Function1 unaryFunction, int index) {
        this.index = index;
        fragment = filterDialogFragment;
        callback = unaryFunction;
    }

    @Override
    public final void bind(DatabaseBinder binder) {
        // Mapping: 0 authors, 1 unsupported genres, 2 keywords, 3 language, 5 or any other value
        // series; the callback indices match, so unsupported genres land in the genres cache.
        switch (index) {
            case 0:
                // Each branch checks binder with Guards.checkNotNull before making its request.
                Guards.checkNotNull(binder, "binder");
                binder.requestHandbook(HandbookType.HandbookAuthor, new HandbookListCallback(fragment, callback, 0));
                return;
            case 1:
                Guards.checkNotNull(binder, "binder");
                binder.requestHandbook(HandbookType.HandbookUnsupportedGenres, new HandbookListCallback(fragment, callback, 1));
                return;
            case 2:
                Guards.checkNotNull(binder, "binder");
                binder.requestHandbook(HandbookType.HandbookKeywords, new HandbookListCallback(fragment, callback, 2));
                return;
            case 3:
                Guards.checkNotNull(binder, "binder");
                binder.requestHandbook(HandbookType.HandbookLanguage, new HandbookListCallback(fragment, callback, 3));
                return;
            // Index 4 alone hands the result to ViewHelper, which also receives the binder, rather
            // than to HandbookListCallback.
            case 4:
                Guards.checkNotNull(binder, "binder");
                binder.requestHandbook(HandbookType.HandbookReferencedGenre, new ViewHelper(fragment, binder, callback));
                return;
            default:
                Guards.checkNotNull(binder, "binder");
                binder.requestHandbook(HandbookType.HandbookSeries, new HandbookListCallback(fragment, callback, 5));
        }
    }
}
