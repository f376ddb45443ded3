/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 6) names by its shrunk name; no app code reaches it. */
package androidx.lifecycle;

public final class E_2 {
    public int f;
    public int g;
    public boolean h;
    public boolean i;
    public LifecycleRegistry k;
}
