/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 2) names; no app code reaches it. */
package drag;

public final class DragHelper {
    public boolean continueSettling() {
        throw new UnsupportedOperationException("library internal");
    }
}
