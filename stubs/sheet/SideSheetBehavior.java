/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 2) names for the side sheet's private drag helper and state; no app code reaches it. */
package sheet;

import drag.DragHelper;

public final class SideSheetBehavior {
    public DragHelper viewDragHelper;
    public int state;

    public void setStateInternal(int state) {
        throw new UnsupportedOperationException("library internal");
    }
}
