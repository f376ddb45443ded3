/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 3) names by its shrunk name; no app code reaches it. */
package androidx.activity;

public final class i {
    public Runnable g;
}
