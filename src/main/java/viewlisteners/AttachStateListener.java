package viewlisteners;

import android.view.View;

import app.ui.tasks.DeferredTask;

/** Kind 2: when a colour selector's popup content shows, its selected swatch takes the focus. */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    private final Object owner;

    public AttachStateListener(int kind, Object owner) {
        this.owner = owner;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        v.post(new DeferredTask(11, owner));
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
