package colorselector;

import android.widget.PopupWindow;

import io.gitlab.solvelia.mycolorselectorview.MyColorSelectorView;

/** When the palette popup closes, focus goes back to the selector's hex field. */
public final class DismissListener implements PopupWindow.OnDismissListener {
    private final MyColorSelectorView view;

    public DismissListener(MyColorSelectorView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        view.hexEdit.requestFocus();
    }
}
