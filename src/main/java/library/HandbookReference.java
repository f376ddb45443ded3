/*
 * Acts as a Kotlin function reference bound to a FilterDialogFragment. When invoked, it forwards
 * the loaded-callback to one of the fragment's handbook loaders, chosen by id. The bound receiver
 * and the reference's name and signature go to FunctionReferenceImpl, and id alone does the
 * routing.
 */
package library;

import io.gitlab.solvelia.project_s.FilterDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/** The references FilterDialogFragment::useXxxHandbook; id picks the method (0 authors ... 7 ratings). */
public final class HandbookReference extends FunctionReferenceImpl implements Function1 {
    public final int id;

    public HandbookReference(int arity, Object receiver, Class owner, String name, String signature, int id) {
        super(arity, receiver, owner, name, signature, 0);
        this.id = id;
    }

    @Override
    public Object invoke(Object onLoaded) {
        // The receiver bound at construction is cast back to the fragment; any other receiver type
        // throws ClassCastException here.
        FilterDialogFragment fragment = (FilterDialogFragment) getBoundReceiver();
        // The argument must itself be a Function1; the handbook loaders take it as the callback
        // for their result.
        Function1 callback = (Function1) onLoaded;
        switch (id) {
            case 0: fragment.useAuthorsHandbook(callback); break;
            case 1: fragment.useSeriesHandbook(callback); break;
            case 2: fragment.useOnlyReferencedGenresHandbook(callback); break;
            case 3: fragment.useGenresHandbook(callback); break;
            case 4: fragment.useKeywordsHandbook(callback); break;
            case 5: fragment.useLanguagesHandbook(callback); break;
            case 6: fragment.useStatusesHandbook(callback); break;
            // Every id outside 0 to 6 reaches the rating handbook, not only 7.
            default: fragment.useRatingHandbook(callback);
        }
        // Function1 callers expect a value, so Unit.INSTANCE is returned after the loader has been
        // started.
        return Unit.INSTANCE;
    }
}
