package viewlisteners;

import android.view.View;

import io.gitlab.solvelia.mycolorselectorview.MyColorSelectorView;

/** Kind 2: when a colour selector's popup content shows, its selected swatch takes the focus. */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    private final Object owner;

    public AttachStateListener(int kind, Object owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        MyColorSelectorView selector = (MyColorSelectorView) owner;
        v.post(() -> {
            if (selector.selectedBox != null) {
                selector.selectedBox.requestFocus();
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
