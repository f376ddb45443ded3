package colorselector;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** A single tap clicks the target at once, even when the tap would only give it focus. */
public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private final View target;

    public GestureListener(int kind, View target) {
        this.target = target;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return target.performClick();
    }
}
