/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 7) names by its shrunk name; no app code reaches it. */
package com.google.android.material.timepicker;

public final class e_2 {
    public void m() {
        throw new UnsupportedOperationException("library internal");
    }
}
