package common;

import android.widget.PopupWindow;

/** Holds a popup window that DeferredTask 13 dismisses. */
public final class PopupController {
    public PopupWindow popup;
}
