package colorselector;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds a view's touches to its gesture detector. Kind 0 (the hex field) keeps its own touch
 * handling as well (cursor, keyboard); kind 1 (a swatch) leaves the touches to the detector.
 */
public final class TouchListener implements View.OnTouchListener {
    private final GestureDetector detector;
    private final int kind;

    public TouchListener(GestureDetector detector, int kind) {
        this.detector = detector;
        this.kind = kind;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        return kind != 0 && handled;
    }
}
