/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 4) names by its shrunk name; no app code reaches it. */
package androidx.activity;

public final class n_2 {
    public static void b(n_2 owner) {
        throw new UnsupportedOperationException("library internal");
    }
}
