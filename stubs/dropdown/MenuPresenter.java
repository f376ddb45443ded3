/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 8) names; no app code reaches it. */
package dropdown;

public final class MenuPresenter {
    public void updateState(boolean showing) {
        throw new UnsupportedOperationException("library internal");
    }
}
