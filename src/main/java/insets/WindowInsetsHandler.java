/*
 * Sets the view's padding to the window insets of the system bars and the display cutout.
 */
package insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Pads the view by the system bars and the display cutout. */
public final class WindowInsetsHandler implements OnApplyWindowInsetsListener {
    public final int kind;

    public WindowInsetsHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // Combining both types gives the larger inset on each side, so a cutout deeper than the
        // status bar is still cleared.
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        // The insets are returned as they came, so child views still receive them.
        return insets;
    }
}
