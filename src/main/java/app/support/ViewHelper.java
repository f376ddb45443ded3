package app.support;

import app.books.db.DatabaseBinder;
import app.books.db.HandbookEntry;
import app.books.db.HandbookEntryList;
import app.books.db.HandbookType;
import app.books.db.ResultCallback;
import app.library.HandbookListCallback;
import genres.FilterNode;
import genres.FilterRepository;
import io.gitlab.solvelia.project_s.FilterDialogFragment;
import kotlin.jvm.functions.Function1;

/**
 * "Only referenced" genres: the tree's genres that stored books refer to (with the genres above
 * them) go to the editor's referencedGenres list; then the genres the tree lacks are asked for and added
 * (HandbookListCallback 4), which hands the list to callback.
 */
public final class ViewHelper implements ResultCallback {
    public final FilterDialogFragment fragment;
    public final DatabaseBinder binder;
    public final Function1 callback;

    public ViewHelper(FilterDialogFragment fragment, DatabaseBinder binder, Function1 callback) {
        this.fragment = fragment;
        this.binder = binder;
        this.callback = callback;
    }

    @Override
    public void deliver(HandbookEntryList referenced) {
        fragment.referencedGenres.clear();
        if (referenced != null) {
            for (Object node : FilterRepository.get(fragment.requireContext()).nodes.values()) {
                add((FilterNode) node, referenced);
            }
        }
        binder.requestHandbook(HandbookType.HandbookUnsupportedGenres, new HandbookListCallback(fragment, callback, 4));
    }

    private boolean add(FilterNode node, HandbookEntryList referenced) {
        int at = fragment.referencedGenres.size();
        boolean used = referenced.findById(node.id) != null;
        for (FilterNode child : node.children) {
            used |= add(child, referenced);
        }
        if (used) {
            fragment.referencedGenres.add(at, new HandbookEntry(node.id, "  ".repeat(node.depth) + node.label));
        }
        return used;
    }
}
