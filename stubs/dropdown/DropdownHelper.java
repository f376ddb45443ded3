/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 9) names; no app code reaches it. */
package dropdown;

import android.widget.AutoCompleteTextView;

public final class DropdownHelper {
    public AutoCompleteTextView autoCompleteTextView;
    public boolean dropdownShowing;

    public void updateState(boolean showing) {
        throw new UnsupportedOperationException("library internal");
    }
}
