/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 2) names; no app code reaches it. */
package sheet;

public final class SheetDismissTask {
    public boolean posted;
    public Object behavior;
    public int targetState;

    public void settleTo(int state) {
        throw new UnsupportedOperationException("library internal");
    }
}
