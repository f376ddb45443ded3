/*
 * Pads a popup panel's view so it clears the window insets, adding fixed extra amounts to the
 * left, bottom and right sides. Kind 0 takes the owner as a GoPanelPopup and any other kind as a
 * TtsPanelPopup; apart from that cast, both branches run the same steps. Both prefer the insets
 * already held on the popup, keep the view's top padding, and return the insets as consumed.
 */
package app.library;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener
        implements OnApplyWindowInsetsListener {
    public final int kind;
    public final Object owner;
    public final int leftInset;
    public final int bottomInset;
    public final int rightInset;

    public InsetsPaddingListener(Object owner, int leftInset, int bottomInset, int rightInset, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.leftInset = leftInset;
        this.bottomInset = bottomInset;
        this.rightInset = rightInset;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        switch (this.kind) {
            case 0 -> {
                GoPanelPopup popup = (GoPanelPopup) owner;
                Insets insets = popup.insets;
                // The popup's stored insets win over the live ones; mask 647 is read from the
                // window insets only when that field is null.
                if (insets == null) {
                    insets = windowInsets.getInsets(647);
                }
                // For example, a left inset of 24 with leftInset 16 gives 40 pixels of left
                // padding. Bottom and right are summed the same way.
                int left = insets.left + this.leftInset;
                int bottom = insets.bottom + this.bottomInset;
                int right = insets.right + this.rightInset;
                view.setPadding(left, view.getPaddingTop(), right, bottom);
                return WindowInsetsCompat.CONSUMED;
            }
            default -> {
                TtsPanelPopup popup = (TtsPanelPopup) owner;
                Insets insets = popup.insets;
                if (insets == null) {
                    insets = windowInsets.getInsets(647);
                }
                int left = insets.left + this.leftInset;
                int right = insets.right + this.rightInset;
                int bottom = insets.bottom + this.bottomInset;
                view.setPadding(left, view.getPaddingTop(), right, bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }
}
