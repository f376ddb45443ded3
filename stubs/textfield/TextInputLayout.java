/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 10) names for the text field's private frame; no app code reaches it. */
package textfield;

import android.view.View;

public final class TextInputLayout {
    public View i;
}
